package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

import java.awt.Rectangle;
import java.util.Map;

/**
 * The bounds of a shape of a sheet: the cells it covers, from the top left of its first cell to
 * the bottom right of its last one. Its rectangle is in pixels of the sheet at 100%.
 */
public class CellAnchor extends BoundsShape {

	private static final long serialVersionUID = 1L;

	/** A column's width in pixels for the default width of 8.43 chars, and a row's height. */
	static final int DEFAULT_COLUMN_PIXELS = 64;
	static final int DEFAULT_ROW_PIXELS = 20;

	private final transient Worksheet sheet;
	public final CellRange cells;

	public CellAnchor(Worksheet sheet, CellRange cells) {
		super(sheet, null);
		this.sheet = sheet;
		this.cells = cells;
	}

	/** From the top left of the first cell to the bottom right of the last. */
	@Override
	public ShapeBounds getShapeBounds() {
		ShapeBounds b = new ShapeBounds();
		b.firstRow = cells.getFirstRow();
		b.firstCol = cells.getFirstCol();
		b.lastRow = cells.getLastRow() + 1;
		b.lastCol = cells.getLastCol() + 1;
		return b;
	}

	@Override
	public Rectangle getRectangle(IShape shape) {
		int x = columnsWidth(0, cells.getFirstCol());
		int y = rowsHeight(0, cells.getFirstRow());
		int width = columnsWidth(cells.getFirstCol(), cells.getLastCol() + 1);
		int height = rowsHeight(cells.getFirstRow(), cells.getLastRow() + 1);
		return new Rectangle(x, y, width, height);
	}

	/** The height of rows from..to-1 in pixels (points at 96 pixels an inch). */
	private int rowsHeight(int from, int to) {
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
	private int columnsWidth(int from, int to) {
		Map<Integer, Double> widths = sheet == null ? null : sheet.getColumnWidths();
		int px = 0;
		for (int c = from; c < to; c++) {
			Double w = widths == null ? null : widths.get(c);
			px += w == null ? DEFAULT_COLUMN_PIXELS : (int) Math.round(w * 7 + 5);
		}
		return px;
	}
}
