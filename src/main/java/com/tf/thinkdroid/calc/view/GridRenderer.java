/*
 * Draws the grid lines of a render context's cells, but only when the sheet shows grid lines. It
 * uses the calculator set here, or else the context's own. Lines start at the context's offsets
 * and step by each column's width and each row's height.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Draws the grid lines of a render context's rows and columns over a canvas (when the sheet shows
 * them).
 */
public class GridRenderer {

	private final Paint paint = new Paint();
	private ShapeRectCalculator calculator;
	private int width;
	private int height;

	/** @param pane the pane drawn (3: the scrolling cells) */
	public GridRenderer(CalcViewerActivity activity, int pane) {
		paint.setColor(Color.rgb(0xd4, 0xd4, 0xd4));
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setRectCalculator(ShapeRectCalculator calculator) {
		this.calculator = calculator;
	}

	public void draw(Canvas canvas, RenderContext context, boolean highlight) {
		ShapeRectCalculator model = calculator != null ? calculator : context.calculator;
		if (model == null || context.sheet == null || !context.sheet.isShowGridLines()) {
			return;
		}
		int x = context.columnOffset;
		// The loop goes one past lastColumn so the line right of the last column is drawn, and it
		// stops once x passes the canvas width.
		for (int col = context.firstColumn; col <= context.lastColumn + 1 && x <= width; col++) {
			canvas.drawLine(x, 0, x, height, paint);
			x += model.getColumnWidth(col, false);
		}
		int y = context.rowOffset;
		for (int row = context.firstRow; row <= context.lastRow + 1 && y <= height; row++) {
			canvas.drawLine(0, y, width, y, paint);
			// A hidden row has height 0, so its top and bottom lines fall on the same y.
			y += model.getRowHeight(row, false);
		}
	}
}
