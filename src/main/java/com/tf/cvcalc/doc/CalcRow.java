package com.tf.cvcalc.doc;

/**
 * A row of a sheet that holds cells, as printing reads it: the last column it holds a cell in.
 */
public class CalcRow {

	private final int lastColumn;

	public CalcRow(int lastColumn) {
		this.lastColumn = lastColumn;
	}

	public int getLastColumn() {
		return lastColumn;
	}
}
