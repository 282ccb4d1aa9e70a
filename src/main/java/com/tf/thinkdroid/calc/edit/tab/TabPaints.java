/*
 * Creates the fill, stroke and text paints for editor sheet tabs, each a FillPainter paint with
 * its color taken from resources. All three are final and are set once in the package-private
 * constructor.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import com.tf.thinkdroid.calc.view.tab.TabSourceBase;
import com.tf.thinkdroid.drawing.view.FillPainter;

public final class TabPaints extends TabSourceBase {

	final Paint fillPaint;
	final Paint strokePaint;
	final Paint textPaint;
	
	TabPaints(Context context) {
		super(context);

		Resources res = context.getResources();
		this.fillPaint = FillPainter.newPaint();
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setColor(res.getColor(R.color.calc_edit_tab_fill));

		// the other paints copy the fill settings and only change the color
		this.strokePaint = FillPainter.newPaint();
		// Because of this copy, fillPaint must be fully configured before this line. The stroke
		// paint therefore keeps the FILL style.
		this.strokePaint.set(this.fillPaint);
		this.strokePaint.setColor(res.getColor(R.color.calc_edit_tab_stroke));

		this.textPaint = FillPainter.newPaint();
		this.textPaint.set(this.fillPaint);
		this.textPaint.setColor(res.getColor(R.color.calc_edit_tab_text));
	}
}
