package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

/**
 * An intermediate result of a formula seen as a table: a single value, an array, or the cells of a
 * range on a sheet (read when asked), or an error for a whole range.
 */
public class ResultValue {

	private Object single;
	private Object[][] array;
	private Worksheet sheet;
	private CellRange range;

	public ResultValue(Object value) {
		this.single = value;
	}

	public ResultValue(Object[][] array) {
		this.array = array;
	}

	public ResultValue(Worksheet sheet, CellRange range) {
		this.sheet = sheet;
		this.range = range;
	}

	/** A range that can't be read: every element is the error. */
	public ResultValue(byte errorCode, CellRange range) {
		this.single = new ErrorValue(errorCode);
		this.range = range;
	}

	public int getRowCount() {
		if (array != null) {
			return array.length;
		}
		return range != null ? range.getRowCount() : 1;
	}

	public int getColCount() {
		if (array != null) {
			return array.length == 0 ? 0 : array[0].length;
		}
		return range != null ? range.getColCount() : 1;
	}

	/** Returns the element at (row, col), counted from the top left of the result. */
	public Object getValue(int row, int col) {
		if (array != null) {
			return array[row][col];
		}
		if (sheet != null) {
			return sheet.getCellValue(range.getFirstRow() + row, range.getFirstCol() + col);
		}
		return single;
	}

	/** true when the value comes from cells (blank cells and text are skipped by aggregates). */
	public boolean isReference() {
		return sheet != null;
	}
}
