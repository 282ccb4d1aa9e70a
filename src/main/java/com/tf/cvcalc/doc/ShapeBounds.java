package com.tf.cvcalc.doc;

/**
 * Where a shape lies on a sheet by cells: its first and last row and column, and the offsets into
 * them (1/1024 of the column's width, 1/256 of the row's height).
 */
public class ShapeBounds {

	public int firstRow;
	public int firstRowOffset;
	public int firstCol;
	public int firstColOffset;
	public int lastRow;
	public int lastRowOffset;
	public int lastCol;
	public int lastColOffset;

	public ShapeBounds() {
	}

	public ShapeBounds(int firstRow, int firstRowOffset, int firstCol, int firstColOffset, int lastRow, int lastRowOffset,
			int lastCol, int lastColOffset) {
		this.firstRow = firstRow;
		this.firstRowOffset = firstRowOffset;
		this.firstCol = firstCol;
		this.firstColOffset = firstColOffset;
		this.lastRow = lastRow;
		this.lastRowOffset = lastRowOffset;
		this.lastCol = lastCol;
		this.lastColOffset = lastColOffset;
	}

	/**
	 * A place along the rows or columns as one number, to compare places: the cell and the offset
	 * into it (1/256 of a row, 1/1024 of a column).
	 */
	public static int toPosition(int cell, int offset, boolean isRow) {
		return cell * (isRow ? 256 : 1024) + offset;
	}
}
