/*
 * Draws a small red triangle at the top-right corner of each commented cell within a render
 * context's rows and columns. It uses the calculator set here, or else the context's own. It
 * places each mark relative to the context's first row and column, shifted by its offsets.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.Map;

/**
 * Draws what lies over the cells of a render context: the red corner mark of each cell with a
 * comment.
 */
public class OverlayRenderer {

	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mark = new Path();
	private ShapeRectCalculator calculator;
	private int width;
	private int height;

	/** @param pane the pane drawn (3: the scrolling cells) */
	public OverlayRenderer(CalcViewerActivity activity, int pane) {
		markPaint.setColor(Color.RED);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setCalculator(ShapeRectCalculator calculator) {
		this.calculator = calculator;
	}

	public void draw(Canvas canvas, RenderContext context, boolean highlight) {
		CalcSheet sheet = context.sheet;
		ShapeRectCalculator model = calculator != null ? calculator : context.calculator;
		if (sheet == null || model == null) {
			return;
		}
		// The mark's side scales with zoom but stays at least 4 pixels: zoom 0.5 gives max(4, 3) =
		// 4, and zoom 2 gives 12.
		int size = Math.max(4, Math.round(6 * model.zoom));
		for (Map.Entry<Long, String> e : sheet.getComments().entrySet()) {
			// Comment keys hold the row above bit 16 and the column in the low 16 bits, so key
			// 0x30002 is row 3, column 2.
			int row = (int) (e.getKey() >> 16);
			int col = (int) (e.getKey() & 0xffff);
			if (row < context.firstRow || row > context.lastRow || col < context.firstColumn || col > context.lastColumn) {
				continue;
			}
			// The mark's right edge is the next column's left, measured from the first column and
			// shifted by the context's column offset.
			int right = context.columnOffset + model.getColumnLeft(col + 1, false) - model.getColumnLeft(context.firstColumn, false);
			int top = context.rowOffset + model.getRowTop(row, false) - model.getRowTop(context.firstRow, false);
			if (right < 0 || right > width + size || top > height) {
				continue;
			}
			mark.reset();
			mark.moveTo(right - size, top);
			mark.lineTo(right, top);
			mark.lineTo(right, top + size);
			mark.close();
			canvas.drawPath(mark, markPaint);
		}
	}
}
