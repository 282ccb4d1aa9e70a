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

	public CellRange2() {
		this(null, new CellRange(0, 0, 0, 0));
	}

	/** A selection of one range on the sheet at hand. */
	public CellRange2(CellRange range) {
		this(null, range);
	}

	public CellRange2(int row1, int col1, int row2, int col2) {
		this(null, new CellRange(row1, col1, row2, col2));
	}

	/** A selection of several ranges on the sheet at hand, the one at activeIndex (or the last) active. */
	public CellRange2(int activeIndex, CellRange[] ranges) {
		this(null, ranges[Math.min(activeIndex, ranges.length - 1)]);
		setRanges(ranges);
		this.activeIndex = Math.min(activeIndex, ranges.length - 1);
		activeRow = ranges[this.activeIndex].getFirstRow();
		activeColumn = ranges[this.activeIndex].getFirstCol();
	}

	/** A copy: the same ranges, active range and cell, on the same sheet. */
	public CellRange2 copy() {
		CellRange2 copy = new CellRange2(sheetName, getActiveRange());
		copy.setRanges(getRanges());
		copy.activeIndex = activeIndex;
		copy.activeRow = activeRow;
		copy.activeColumn = activeColumn;
		return copy;
	}

	public String getSheetName() {
		return sheetName;
	}

	/** The active range. */
	public CellRange getRange() {
		return getActiveRange();
	}

	/** The range at the index (as {@link #getRangeAt}). */
	public CellRange getRange(int index) {
		return getRangeAt(index);
	}

	/** The range at the index (as {@link #getRangeAt}). */
	public CellRange get(int index) {
		return getRangeAt(index);
	}

	/** The number of ranges (as {@link #getRangeCount}). */
	public int size() {
		return getRangeCount();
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
