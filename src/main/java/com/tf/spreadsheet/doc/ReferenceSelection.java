package com.tf.spreadsheet.doc;

/**
 * A range reached through an external sheet reference (Sheet2!A1:B3): the index into the book's
 * external sheet table and the first and last sheet it covers.
 */
public class ReferenceSelection extends CellRange {

	public int firstSheet;
	public int lastSheet;
	protected int refIndex;

	public ReferenceSelection() {
	}

	public ReferenceSelection(int refIndex, int firstSheet, int lastSheet, int firstRow, int firstCol,
			int lastRow, int lastCol) {
		super(firstRow, firstCol, lastRow, lastCol);
		this.refIndex = refIndex;
		this.firstSheet = firstSheet;
		this.lastSheet = lastSheet;
	}

	public int getRefIndex() {
		return refIndex;
	}
}
