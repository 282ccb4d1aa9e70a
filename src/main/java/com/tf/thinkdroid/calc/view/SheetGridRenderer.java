package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Draws a page picture's cells (the cell renderer, without headers) over a sheet layout.
 */
public class SheetGridRenderer extends CellRenderer {

	/** @param pane the pane drawn (3: the scrolling cells) */
	public SheetGridRenderer(CalcViewerActivity activity, int pane) {
		super(activity);
		drawHeaders = false;
	}

	/** While printing, grid lines only when the sheet's page setup prints them. */
	public void setPrintMode(boolean printing) {
		this.printing = printing;
	}

	/** The layout the cells are placed by: the sheet layout's own viewport is used. */
	public void setViewport(SheetViewport viewport) {
	}

	public void draw(Canvas canvas, SheetLayout layout) {
		layout.resolve();
		draw(canvas, layout, false, true);
	}
}
