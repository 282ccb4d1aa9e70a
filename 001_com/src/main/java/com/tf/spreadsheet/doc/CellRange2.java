package com.tf.spreadsheet.doc;

/**
 * A selection of cells on a named sheet: the ranges with their active cell, and the sheet's
 * reference name (as {@code TextUtil.toReference} writes it; null for the sheet at hand).
 */
public class CellRange2 extends CellSelection {

	private final String sheetName;

	public CellRange2(String sheetName, CellRange range) {
		super(range);
		this.sheetName = sheetName;
	}

	public String getSheetName() {
		return sheetName;
	}

	/** The active range. */
	public CellRange getRange() {
		return getActiveRange();
	}

	/** The active cell's row. */
	public int getRow() {
		return activeRow;
	}

	public int getColumn() {
		return activeColumn;
	}

	@Override
	public String toString() {
		return (sheetName == null ? "" : sheetName + "!") + getActiveRange();
	}
}
