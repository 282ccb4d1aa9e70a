package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.R;

/**
 * The corner where the grid's row and column headers meet: the header colour with its grid lines.
 */
public class GridControlSheetHeaderView extends View {

	private final Paint gridPaint;

	public GridControlSheetHeaderView(Context context) {
		super(context);
		Resources res = getResources();
		setBackgroundColor(res.getInteger(R.integer.calc_edit_grid_header_background));
		gridPaint = FillPainter.newPaint();
		gridPaint.setColor(res.getColor(R.integer.calc_edit_grid_header_grid_color));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.drawLine(0, h - 1, w, h - 1, gridPaint);
		canvas.drawLine(w - 1, 0, w - 1, h, gridPaint);
	}
}
