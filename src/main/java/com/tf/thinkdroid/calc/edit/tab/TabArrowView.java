/*
 * Draws a tab arrow bitmap horizontally centered on arrowOffset, which package code sets before
 * drawing. The view asks for at least the bitmap's width, and its height plus one dip.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;

final class TabArrowView extends View {
	private Bitmap arrowBitmap;
	int arrowOffset;
	private int arrowLeft;

	public TabArrowView(Context context) {
		super(context);
		this.arrowBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.calc_edit_tab_arrow)).getBitmap();

		int minWidth = this.arrowBitmap.getWidth();
		// The extra dip of height matches the 1dip top offset used in onDraw.
		int minHeight = this.arrowBitmap.getHeight() + (int)DisplayUtils.dpToPx(1.0f); 
		// center the bitmap horizontally on the arrow offset
		this.arrowLeft = -(minWidth >> 1);
		this.setMinimumWidth(minWidth);
		this.setMinimumHeight(minHeight);
	}
	
	final int getSuggestedHeight(){
		return this.getSuggestedMinimumHeight();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// For example, with a 20px-wide bitmap arrowLeft is -10, so an arrowOffset of 50 draws the
		// bitmap from x 40 to 60.
		canvas.drawBitmap(this.arrowBitmap, this.arrowOffset + this.arrowLeft,
				DisplayUtils.dpToPx(1.0f), null);
	}
}
