package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

/**
 * The bounds of a shape of a sheet: the cells it covers, from the top left of its first cell to
 * the bottom right of its last one. Its rectangle is in pixels of the sheet at 100%.
 */
public class CellAnchor extends BoundsShape {

	private static final long serialVersionUID = 1L;

	public final CellRange cells;

	public CellAnchor(Worksheet sheet, CellRange cells) {
		super(sheet, null);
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
}
