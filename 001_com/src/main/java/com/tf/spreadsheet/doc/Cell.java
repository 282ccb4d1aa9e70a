package com.tf.spreadsheet.doc;

/**
 * A cell of a worksheet: its constant value (Double, String, Boolean, an error value) or its
 * formula, the formula's last computed value, and its format index.
 */
public class Cell {

	protected final int row;
	protected final int col;

	/** The constant value, or the cached result of the formula. */
	protected Object value;

	/** The formula text without the leading '=', or null. */
	protected String formula;

	/** The parsed formula. */
	protected Object parsedFormula;

	/** The calculation generation the cached value belongs to (formula cells only). */
	int calcGeneration = -1;

	/** true while the formula is being computed (to find circular references). */
	boolean computing;

	/** The cells the formula reads: {sheet, first row, first column, last row, last column}. */
	int[][] references;

	/** true when the formula may read any cell (names, volatile functions). */
	boolean readsAnyCell;

	/** The cells of an array formula whose top-left cell this is, or null. */
	CellRange arrayRange;

	/** The results of the array formula (on its top-left cell), or null. */
	Object[][] arrayValues;

	/** The top-left cell of the array formula this cell is a part of, or null. */
	Cell arrayMaster;

	/** The index of the cell's format in the book's format list. */
	protected int formatIndex;

	public Cell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public boolean isFormula() {
		return formula != null;
	}

	/** The cells of the array formula whose top-left cell this is, or null. */
	public CellRange getArrayRange() {
		return arrayRange;
	}

	/** Whether the cell is a part of an array formula (other than its top-left cell). */
	public boolean isArrayMember() {
		return arrayMaster != null;
	}

	public String getFormula() {
		return formula;
	}

	/** Returns the stored value: the constant, or the formula's cached result. */
	public Object getValue() {
		return value;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	public void setFormatIndex(int formatIndex) {
		this.formatIndex = formatIndex;
	}
}
