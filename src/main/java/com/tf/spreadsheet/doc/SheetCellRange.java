package com.tf.spreadsheet.doc;

/**
 * A range on a sheet named through an index into the book's external sheet table.
 */
public class SheetCellRange extends CellRange {

	protected short refIndex;

	public SheetCellRange(short refIndex, int firstRow, int firstCol, int lastRow, int lastCol) {
		super(firstRow, firstCol, lastRow, lastCol);
		this.refIndex = refIndex;
	}

	public short getRefIndex() {
		return refIndex;
	}
}
