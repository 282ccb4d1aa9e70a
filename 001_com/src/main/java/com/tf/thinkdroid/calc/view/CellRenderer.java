package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

/**
 * Draws the cells of a render context on a canvas: the grid lines, then each cell's shown text in
 * its font, numbers to the right and other values to the left, cut at the cell's edges; with
 * headers, the column letters and row numbers above and left of the cells.
 */
public class CellRenderer {

	/** The size of a header: the height of the column header, the width of the row header. */
	static final int HEADER_SIZE = 40;

	public boolean drawHeaders = true;
	public boolean showSelection;

	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint headerPaint = new Paint();
	private int width;
	private int height;

	public CellRenderer(CalcViewerActivity activity) {
		gridPaint.setColor(Color.rgb(0xd4, 0xd4, 0xd4));
		textPaint.setColor(Color.BLACK);
		headerPaint.setColor(Color.rgb(0xee, 0xee, 0xee));
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @param highlight whether the selection is highlighted
	 * @param gridLines whether the grid lines are drawn (when the sheet shows them)
	 */
	public void draw(Canvas canvas, RenderContext context, boolean highlight, boolean gridLines) {
		CalcSheet sheet = context.sheet;
		ShapeRectCalculator model = context.calculator;
		if (sheet == null || model == null) {
			return;
		}
		int originX = drawHeaders ? HEADER_SIZE : 0;
		int originY = drawHeaders ? HEADER_SIZE : 0;
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		if (context.backgroundColor != 0) {
			canvas.drawColor(context.backgroundColor);
		}
		// the left of each column and the top of each row on the canvas
		int columnCount = Math.max(0, context.lastColumn - context.firstColumn + 1);
		int rowCount = Math.max(0, context.lastRow - context.firstRow + 1);
		int[] lefts = new int[columnCount + 1];
		int[] tops = new int[rowCount + 1];
		lefts[0] = originX + context.columnOffset;
		for (int i = 0; i < columnCount; i++) {
			lefts[i + 1] = lefts[i] + model.getColumnWidth(context.firstColumn + i, false);
		}
		tops[0] = originY + context.rowOffset;
		for (int i = 0; i < rowCount; i++) {
			tops[i + 1] = tops[i] + model.getRowHeight(context.firstRow + i, false);
		}
		if (gridLines && sheet.isShowGridLines()) {
			for (int i = 0; i <= columnCount; i++) {
				canvas.drawLine(lefts[i], originY, lefts[i], tops[rowCount], gridPaint);
			}
			for (int i = 0; i <= rowCount; i++) {
				canvas.drawLine(originX, tops[i], lefts[columnCount], tops[i], gridPaint);
			}
		}
		for (int r = 0; r < rowCount; r++) {
			if (tops[r + 1] <= tops[r]) {
				continue;
			}
			for (int c = 0; c < columnCount; c++) {
				drawCell(canvas, sheet, model, context.firstRow + r, context.firstColumn + c, lefts[c], tops[r], lefts[c + 1],
						tops[r + 1]);
			}
		}
		if (drawHeaders) {
			drawHeaders(canvas, context, lefts, tops);
		}
		canvas.restore();
	}

	private void drawCell(Canvas canvas, CalcSheet sheet, ShapeRectCalculator model, int row, int col, int left, int top,
			int right, int bottom) {
		String text = sheet.getCellText(row, col);
		if (text == null || text.length() == 0) {
			return;
		}
		CellFormat format = sheet.getCellFormat(row, col);
		CellFont font = format == null ? null : sheet.getWorkbook().fontTable.get(format.fontIndex);
		PaintUtils.applyFont(textPaint, font != null ? font : com.tf.spreadsheet.doc.format.FontTable.DEFAULT, model.zoom);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = bottom - 2 - fm.descent;
		float x = left + 2;
		if (sheet.getCellValue(row, col) instanceof Number) {
			x = right - 2 - textPaint.measureText(text);
		}
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.drawText(text, x, baseline, textPaint);
		canvas.restore();
	}

	private void drawHeaders(Canvas canvas, RenderContext context, int[] lefts, int[] tops) {
		canvas.drawRect(0, 0, width, HEADER_SIZE, headerPaint);
		canvas.drawRect(0, 0, HEADER_SIZE, height, headerPaint);
		textPaint.setTypeface(null);
		textPaint.setTextSize(HEADER_SIZE / 2);
		for (int i = 0; i + 1 < lefts.length; i++) {
			String name = ColHeaderView.columnName(context.firstColumn + i);
			canvas.drawText(name, (lefts[i] + lefts[i + 1] - textPaint.measureText(name)) / 2, HEADER_SIZE * 2 / 3, textPaint);
		}
		for (int i = 0; i + 1 < tops.length; i++) {
			String number = String.valueOf(context.firstRow + i + 1);
			canvas.drawText(number, (HEADER_SIZE - textPaint.measureText(number)) / 2, tops[i + 1] - 4, textPaint);
		}
	}
}
