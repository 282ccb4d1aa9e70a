package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Worksheet;

import java.awt.Rectangle;
import java.util.Map;

/**
 * The bounds of a shape of a sheet, anchored to cells ({@link ShapeBounds}): it moves and sizes
 * with them. Its rectangle is in pixels of the sheet at 100%.
 */
public class BoundsShape extends com.tf.drawing.ShapeBounds {

	private static final long serialVersionUID = 1L;

	/** A column's width in pixels for the default width of 8.43 chars, and a row's height. */
	static final int DEFAULT_COLUMN_PIXELS = 64;
	static final int DEFAULT_ROW_PIXELS = 20;

	private final transient Worksheet sheet;
	private final ShapeBounds bounds;

	public BoundsShape(Worksheet sheet, ShapeBounds bounds) {
		this.sheet = sheet;
		this.bounds = bounds;
	}

	/** Bounds not yet on a sheet: its rectangle takes the default row heights and column widths. */
	public BoundsShape(ShapeBounds bounds) {
		this(null, bounds);
	}

	public ShapeBounds getShapeBounds() {
		return bounds;
	}

	/** Whether the other bounds are anchored to the same cells at the same offsets. */
	public boolean isSameAs(BoundsShape other) {
		ShapeBounds a = bounds, b = other.bounds;
		return a.firstRow == b.firstRow && a.firstRowOffset == b.firstRowOffset && a.firstCol == b.firstCol
				&& a.firstColOffset == b.firstColOffset && a.lastRow == b.lastRow && a.lastRowOffset == b.lastRowOffset
				&& a.lastCol == b.lastCol && a.lastColOffset == b.lastColOffset;
	}

	@Override
	public Rectangle getRectangle(IShape shape) {
		ShapeBounds b = getShapeBounds();
		int x = columnPixels(0, b.firstCol) + b.firstColOffset * columnPixels(b.firstCol, b.firstCol + 1) / 1024;
		int y = rowPixels(0, b.firstRow) + b.firstRowOffset * rowPixels(b.firstRow, b.firstRow + 1) / 256;
		int right = columnPixels(0, b.lastCol) + b.lastColOffset * columnPixels(b.lastCol, b.lastCol + 1) / 1024;
		int bottom = rowPixels(0, b.lastRow) + b.lastRowOffset * rowPixels(b.lastRow, b.lastRow + 1) / 256;
		return new Rectangle(x, y, right - x, bottom - y);
	}

	/** The height of rows from..to-1 in pixels (points at 96 pixels an inch). */
	public int rowPixels(int from, int to) {
		int px = (to - from) * DEFAULT_ROW_PIXELS;
		if (sheet != null) {
			for (Map.Entry<Integer, Double> e : sheet.getRowHeights().entrySet()) {
				if (e.getKey() >= from && e.getKey() < to) {
					px += (int) Math.round(e.getValue() * 96 / 72) - DEFAULT_ROW_PIXELS;
				}
			}
		}
		return px;
	}

	/** The width of columns from..to-1 in pixels (a width of w chars takes w * 7 + 5 pixels). */
	public int columnPixels(int from, int to) {
		Map<Integer, Double> widths = sheet == null ? null : sheet.getColumnWidths();
		int px = 0;
		for (int c = from; c < to; c++) {
			Double w = widths == null ? null : widths.get(c);
			px += w == null ? DEFAULT_COLUMN_PIXELS : (int) Math.round(w * 7 + 5);
		}
		return px;
	}
}
