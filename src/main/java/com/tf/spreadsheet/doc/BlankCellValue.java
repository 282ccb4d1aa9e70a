package com.tf.spreadsheet.doc;

/**
 * A cell that holds nothing, as a sheet that gives every cell gives an empty one.
 */
public class BlankCellValue extends Cell {

	public BlankCellValue(Worksheet sheet, int row, int col) {
		super(row, col);
		this.sheet = sheet;
	}
}
