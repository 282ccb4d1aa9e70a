package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Draws an exported page's cells: the cell renderer over the page's rows and columns.
 */
public class SheetRenderer extends CellRenderer {

	public SheetRenderer(CalcViewerActivity activity) {
		super(activity);
	}

	public void draw(Canvas canvas, DrawingInfo info) {
		info.resolve();
		draw(canvas, info, false, true);
	}
}
