package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.TypedValue2;

/**
 * A rectangular range of cells (0-based, inclusive bounds). In a formula it is a reference
 * operand, so it carries the formula type code (0x20 reference, 0x40 value, 0x60 array).
 */
public class CellRange implements TypedValue2, Cloneable, CellArea {

	protected int firstRow;
	protected int firstCol;
	protected int lastRow;
	protected int lastCol;

	private byte type = 0x20;

	public CellRange() {
	}

	public CellRange(int firstRow, int firstCol, int lastRow, int lastCol) {
		set(firstRow, firstCol, lastRow, lastCol);
	}

	public CellRange(CellRange other) {
		this(other.firstRow, other.firstCol, other.lastRow, other.lastCol);
	}

	/** Sets the bounds; the corners are put in order. */
	public void set(int row1, int col1, int row2, int col2) {
		firstRow = Math.min(row1, row2);
		lastRow = Math.max(row1, row2);
		firstCol = Math.min(col1, col2);
		lastCol = Math.max(col1, col2);
	}

	/** Makes the range the single cell at row and col. */
	public void set(int row, int col) {
		set(row, col, row, col);
	}

	/** Takes the bounds of an area. */
	public void set(CellArea area) {
		set(area.getFirstRow(), area.getFirstCol(), area.getLastRow(), area.getLastCol());
	}

	/** Whether the range spans every row of the grid (whole columns). */
	public boolean isEntireColumn(SsBookContext context) {
		return firstRow == 0 && lastRow >= context.getMaxRow();
	}

	/** Whether the range spans every column of the grid (whole rows). */
	public boolean isEntireRow(SsBookContext context) {
		return firstCol == 0 && lastCol >= context.getMaxColumn();
	}

	/** Whether the range spans all rows (whole columns): {@link #isEntireColumn}. */
	public boolean coversAllRows(SsBookContext context) {
		return isEntireColumn(context);
	}

	/** Whether the range spans all columns (whole rows): {@link #isEntireRow}. */
	public boolean coversAllCols(SsBookContext context) {
		return isEntireRow(context);
	}

	public boolean coversAllColumns(SsBookContext context) {
		return isEntireRow(context);
	}

	public int getStartRow() {
		return firstRow;
	}

	public int getEndRow() {
		return lastRow;
	}

	public int getStartColumn() {
		return firstCol;
	}

	public int getEndColumn() {
		return lastCol;
	}

	public void setLastColumn(int col) {
		lastCol = col;
	}

	public void setFirstRow(int row) {
		firstRow = row;
	}

	public int getColumnCount() {
		return getColCount();
	}

	/** Sets the bounds to those of another range. */
	public void set(CellRange other) {
		set(other.firstRow, other.firstCol, other.lastRow, other.lastCol);
	}

	public void setLastRow(int row) {
		lastRow = row;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getLastRow() {
		return lastRow;
	}

	public int getFirstCol() {
		return firstCol;
	}

	public int getLastCol() {
		return lastCol;
	}

	/** The first row (the cell of a single-cell range). */
	public int getRow() {
		return firstRow;
	}

	/** The first column (the cell of a single-cell range). */
	public int getCol() {
		return firstCol;
	}

	public int getFirstColumn() {
		return firstCol;
	}

	public int getLastColumn() {
		return lastCol;
	}

	/** Moves the range by rows and columns. */
	public void offset(int rows, int cols) {
		set(firstRow + rows, firstCol + cols, lastRow + rows, lastCol + cols);
	}

	/** Moves the range so that its first cell is at a row and column. */
	public void moveTo(int row, int col) {
		offset(row - firstRow, col - firstCol);
	}

	public int getRowCount() {
		return lastRow - firstRow + 1;
	}

	public int getColCount() {
		return lastCol - firstCol + 1;
	}

	public boolean isSingleCell() {
		return firstRow == lastRow && firstCol == lastCol;
	}

	public boolean containsRow(int row) {
		return firstRow <= row && row <= lastRow;
	}

	public boolean containsColumn(int col) {
		return firstCol <= col && col <= lastCol;
	}

	public boolean contains(int row, int col) {
		return containsRow(row) && containsColumn(col);
	}

	public boolean intersects(CellRange other) {
		return other.firstRow <= lastRow && firstRow <= other.lastRow && other.firstCol <= lastCol
				&& firstCol <= other.lastCol;
	}

	/** Whether the range shares a cell with one of the ranges. */
	public boolean intersectsAny(CellRange[] others) {
		for (CellRange r : others) {
			if (r != null && intersects(r)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the other range lies wholly inside this one. */
	public boolean contains(CellRange other) {
		return firstRow <= other.firstRow && other.lastRow <= lastRow && firstCol <= other.firstCol
				&& other.lastCol <= lastCol;
	}

	/** Whether the range has every column from col1 to col2. */
	public boolean coversColumns(int col1, int col2) {
		return firstCol <= col1 && col2 <= lastCol;
	}

	/** Whether the range has every row of the other range. */
	public boolean coversRowsOf(CellRange other) {
		return firstRow <= other.firstRow && other.lastRow <= lastRow;
	}

	/** Whether the range has every column of the other range. */
	public boolean coversColumnsOf(CellRange other) {
		return coversColumns(other.firstCol, other.lastCol);
	}

	public boolean startsAtRow(int row) {
		return firstRow == row;
	}

	/** Whether the range has a row from row1 to row2. */
	public boolean intersectsRows(int row1, int row2) {
		return firstRow <= row2 && row1 <= lastRow;
	}

	/** Whether the range has a column from col1 to col2. */
	public boolean intersectsColumns(int col1, int col2) {
		return firstCol <= col2 && col1 <= lastCol;
	}

	/**
	 * Makes this range the cells two ranges share; false (the range left as it was) when they
	 * share none.
	 */
	public boolean setIntersection(CellRange a, CellRange b) {
		if (!a.intersects(b)) {
			return false;
		}
		set(Math.max(a.firstRow, b.firstRow), Math.max(a.firstCol, b.firstCol),
				Math.min(a.lastRow, b.lastRow), Math.min(a.lastCol, b.lastCol));
		return true;
	}

	/** Whether the range covers the whole grid. */
	public boolean isEntireSheet(SsBookContext context) {
		return isEntireColumn(context) && isEntireRow(context);
	}

	public void setFirstCol(int col) {
		firstCol = col;
	}

	public void setLastCol(int col) {
		lastCol = col;
	}

	/** Sets the rows the range spans (the columns stay). */
	public void setRows(int row1, int row2) {
		set(row1, firstCol, row2, lastCol);
	}

	/** Sets the columns the range spans (the rows stay). */
	public void setColumns(int col1, int col2) {
		set(firstRow, col1, lastRow, col2);
	}

	/** Makes the range span the rows from its first row to a row (the bounds put in order). */
	public void extendToRow(int row) {
		set(firstRow, firstCol, row, lastCol);
	}

	/** Makes the range span the columns from its first column to a column. */
	public void extendToColumn(int col) {
		set(firstRow, firstCol, lastRow, col);
	}

	/** Keeps the range inside the grid of a book or sheet. */
	public void clampTo(SsBookContext context) {
		set(Math.max(0, Math.min(firstRow, context.getMaxRow())), Math.max(0, Math.min(firstCol, context.getMaxColumn())),
				Math.max(0, Math.min(lastRow, context.getMaxRow())), Math.max(0, Math.min(lastCol, context.getMaxColumn())));
	}

	/** Puts the bounds in order after they were set one by one. */
	public void normalize() {
		set(firstRow, firstCol, lastRow, lastCol);
	}

	// TypedValue2
	@Override
	public void clear() {
		set(0, 0, 0, 0);
	}

	@Override
	public void invalidate() {
		type = 0;
	}

	@Override
	public boolean isUntyped() {
		return type == 0;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public byte getType() {
		return type;
	}

	@Override
	public void setType(byte type) {
		this.type = type;
	}

	@Override
	public void refresh() {
		set(firstRow, firstCol, lastRow, lastCol);
	}

	/** A copy of the range. */
	public CellRange copy() {
		return clone();
	}

	/** Makes this range the cells a and b share (a when they share none). */
	public void intersect(CellRange a, CellRange b) {
		if (!a.intersects(b)) {
			set(a);
			return;
		}
		set(Math.max(a.firstRow, b.firstRow), Math.max(a.firstCol, b.firstCol), Math.min(a.lastRow, b.lastRow),
				Math.min(a.lastCol, b.lastCol));
	}

	@Override
	public CellRange clone() {
		try {
			return (CellRange) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CellRange)) {
			return false;
		}
		CellRange r = (CellRange) o;
		return r.getClass() == getClass() && r.firstRow == firstRow && r.firstCol == firstCol
				&& r.lastRow == lastRow && r.lastCol == lastCol;
	}

	@Override
	public int hashCode() {
		return ((firstRow * 31 + firstCol) * 31 + lastRow) * 31 + lastCol;
	}

	@Override
	public String toString() {
		return "CellRange[" + firstRow + "," + firstCol + ":" + lastRow + "," + lastCol + "]";
	}
}
