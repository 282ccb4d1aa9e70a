package com.tf.thinkdroid.calc.view;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

/**
 * Draws the cells of a render context on a canvas: the grid lines, then each cell's fill, borders
 * and shown text in its font, numbers to the right and other values to the left unless the format
 * aligns them, cut at the cell's edges (a merged range is drawn as one cell); with headers, the
 * column letters and row numbers above and left of the cells.
 */
public class CellRenderer {

	/** The size of a header: the height of the column header, the width of the row header. */
	static final int HEADER_SIZE = 40;

	public boolean drawHeaders = true;
	public boolean showSelection;
	/** While printing: no headers, and grid lines only when the sheet's page setup prints them. */
	public boolean printing;

	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint headerPaint = new Paint();
	private final Paint fillPaint = new Paint();
	private final Paint borderPaint = new Paint();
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
		boolean headers = drawHeaders && !printing;
		int originX = headers ? HEADER_SIZE : 0;
		int originY = headers ? HEADER_SIZE : 0;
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
		if (gridLines && sheet.isShowGridLines() && (!printing || sheet.getPrintInfo().isPrintGridLines())) {
			for (int i = 0; i <= columnCount; i++) {
				canvas.drawLine(lefts[i], originY, lefts[i], tops[rowCount], gridPaint);
			}
			for (int i = 0; i <= rowCount; i++) {
				canvas.drawLine(originX, tops[i], lefts[columnCount], tops[i], gridPaint);
			}
		}
		// the cells of the merged ranges shown, drawn as one cell each
		boolean[][] merged = new boolean[rowCount][columnCount];
		java.util.List<CellRange> regions = new java.util.ArrayList<CellRange>();
		for (CellRange region : sheet.getMergedRegions()) {
			if (region.getLastRow() < context.firstRow || region.getFirstRow() > context.lastRow
					|| region.getLastCol() < context.firstColumn || region.getFirstCol() > context.lastColumn) {
				continue;
			}
			regions.add(region);
			for (int r = Math.max(0, region.getFirstRow() - context.firstRow); r < rowCount
					&& r <= region.getLastRow() - context.firstRow; r++) {
				for (int c = Math.max(0, region.getFirstCol() - context.firstColumn); c < columnCount
						&& c <= region.getLastCol() - context.firstColumn; c++) {
					merged[r][c] = true;
				}
			}
		}
		for (int r = 0; r < rowCount; r++) {
			if (tops[r + 1] <= tops[r]) {
				continue;
			}
			for (int c = 0; c < columnCount; c++) {
				if (!merged[r][c]) {
					drawCell(canvas, sheet, model, context.firstRow + r, context.firstColumn + c, lefts[c], tops[r],
							lefts[c + 1], tops[r + 1], false);
				}
			}
		}
		for (CellRange region : regions) {
			int left = lefts[0] + model.getColumnLeft(region.getFirstCol(), false) - model.getColumnLeft(context.firstColumn, false);
			int top = tops[0] + model.getRowTop(region.getFirstRow(), false) - model.getRowTop(context.firstRow, false);
			drawCell(canvas, sheet, model, region.getFirstRow(), region.getFirstCol(), left, top,
					left + model.getColumnsWidth(region.getFirstCol(), region.getLastCol(), false),
					top + model.getRowsHeight(region.getFirstRow(), region.getLastRow(), false), true);
		}
		if (headers) {
			drawHeaders(canvas, context, lefts, tops);
		}
		canvas.restore();
	}

	/**
	 * Draws a cell (or a merged range, over its inner grid lines): its fill (a conditional format's
	 * when one applies), borders and text, aligned as its format says; a number too wide for the
	 * cell shows as #s.
	 */
	private void drawCell(Canvas canvas, CalcSheet sheet, ShapeRectCalculator model, int row, int col, int left, int top,
			int right, int bottom, boolean merged) {
		CellFormat format = sheet.getCellFormat(row, col);
		ColorPalette palette = sheet.getWorkbook().palette;
		ConditionalRule rule = sheet.getConditionalRules().size() == 0 ? null
				: sheet.getConditionalRules().findRule(sheet, row, col);
		fillPaint.setShader(null);
		if (rule != null && rule.fillColor != -1) {
			fillPaint.setColor(0xFF000000 | rule.fillColor);
		} else if (format != null && format.fillPattern == 1) {
			fillPaint.setColor(palette.getColor(format.foregroundColor).getRGB());
		} else if (format != null && format.fillPattern > 1) {
			fillPaint.setShader(new BitmapShader(DrawingImageManager.createColorPatternBitmap(
					PaintUtils.getPatternShape(format.fillPattern), palette.getColor(format.foregroundColor),
					palette.getColor(format.backgroundColor), false, null), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		} else if (merged) {
			fillPaint.setColor(Color.WHITE);
		} else {
			fillPaint.setColor(0);
		}
		if (fillPaint.getShader() != null || fillPaint.getColor() != 0) {
			canvas.drawRect(merged ? left + 1 : left, merged ? top + 1 : top, right, bottom, fillPaint);
		}
		if (format != null) {
			drawBorder(canvas, palette, format.leftBorderStyle, format.leftBorderColor, left, top, left, bottom);
			drawBorder(canvas, palette, format.topBorderStyle, format.topBorderColor, left, top, right, top);
			drawBorder(canvas, palette, format.rightBorderStyle, format.rightBorderColor, right, top, right, bottom);
			drawBorder(canvas, palette, format.bottomBorderStyle, format.bottomBorderColor, left, bottom, right, bottom);
		}
		String text = sheet.getCellText(row, col);
		if (text == null || text.length() == 0) {
			return;
		}
		CellFont font = format == null ? null : sheet.getWorkbook().fontTable.get(format.fontIndex);
		PaintUtils.applyFont(textPaint, font != null ? font : com.tf.spreadsheet.doc.format.FontTable.DEFAULT, model.zoom);
		textPaint.setColor(rule != null && rule.fontColor != -1 ? 0xFF000000 | rule.fontColor
				: font != null ? palette.getColor(font.colorIndex).getRGB() : Color.BLACK);
		textPaint.setFakeBoldText(rule != null && rule.bold);
		boolean number = sheet.getCellValue(row, col) instanceof Number;
		if (number && textPaint.measureText(text) > right - left - 4) {
			int count = Math.max(1, (int) ((right - left - 4) / textPaint.measureText("#")));
			text = new String(new char[count]).replace('\0', '#');
		}
		int align = format == null ? 0 : format.horizontalAlignment;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int vertical = format == null ? 2 : format.verticalAlignment;
		float baseline = vertical == 0 ? top + 2 - fm.ascent
				: vertical == 1 ? (top + bottom - fm.ascent - fm.descent) / 2 : bottom - 2 - fm.descent;
		float x = left + 2;
		if (align == 2 || align == 6) {
			x = (left + right - textPaint.measureText(text)) / 2;
		} else if (align == 3 || align == 0 && number) {
			x = right - 2 - textPaint.measureText(text);
		}
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.drawText(text, x, baseline, textPaint);
		canvas.restore();
		textPaint.setFakeBoldText(false);
	}

	/** Draws a cell border of a style (0 none; 2, 5 and 6 thick ones) along a side. */
	private void drawBorder(Canvas canvas, ColorPalette palette, byte style, int color, int x1, int y1, int x2, int y2) {
		if (style == 0) {
			return;
		}
		borderPaint.setColor(palette.getColor(color).getRGB());
		borderPaint.setStrokeWidth(style == 2 || style == 5 || style == 6 ? 2 : 1);
		canvas.drawLine(x1, y1, x2, y2, borderPaint);
	}

	private void drawHeaders(Canvas canvas, RenderContext context, int[] lefts, int[] tops) {
		canvas.drawRect(0, 0, width, HEADER_SIZE, headerPaint);
		canvas.drawRect(0, 0, HEADER_SIZE, height, headerPaint);
		textPaint.setTypeface(null);
		textPaint.setColor(Color.BLACK);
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
