package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

/**
 * The bounds of a shape of a sheet as an .xlsx drawing anchors it: from a place in its first cell
 * to a place in its last cell (the anchor's from and to cells), each at an offset from the cell's
 * top left. Its rectangle is in pixels of the sheet at 100%.
 */
public class CellAnchor extends BoundsShape {

	private static final long serialVersionUID = 1L;

	public final CellRange cells;
	/** The offsets (EMU, 9525 a pixel) into the first cell's column and row and into the last cell's. */
	public long firstColOffset, firstRowOffset, lastColOffset, lastRowOffset;

	public CellAnchor(Worksheet sheet, CellRange cells) {
		super(sheet, null);
		this.cells = cells;
	}

	/** From the first cell's top left to the last cell's, each moved by its offset (in 1/1024 of a column, 1/256 of a row). */
	@Override
	public ShapeBounds getShapeBounds() {
		ShapeBounds b = new ShapeBounds();
		b.firstRow = cells.getFirstRow();
		b.firstCol = cells.getFirstCol();
		b.lastRow = cells.getLastRow();
		b.lastCol = cells.getLastCol();
		b.firstColOffset = (int) (firstColOffset * 1024 / (9525L * Math.max(1, columnPixels(b.firstCol, b.firstCol + 1))));
		b.firstRowOffset = (int) (firstRowOffset * 256 / (9525L * Math.max(1, rowPixels(b.firstRow, b.firstRow + 1))));
		b.lastColOffset = (int) (lastColOffset * 1024 / (9525L * Math.max(1, columnPixels(b.lastCol, b.lastCol + 1))));
		b.lastRowOffset = (int) (lastRowOffset * 256 / (9525L * Math.max(1, rowPixels(b.lastRow, b.lastRow + 1))));
		return b;
	}
}
