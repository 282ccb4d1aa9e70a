package com.tf.spreadsheet.doc;

/**
 * A defined name: its text, the sheet it is local to (-1 for the book) and the value it stands
 * for (a range, an AutofitTarget or a constant).
 */
public class DefinedNameRecord {

	public String name;
	public int sheetIndex = -1;
	public Object value;
	/** The formula text that defines it. */
	public String formula;

	public DefinedNameRecord(String name, int sheetIndex, Object value) {
		this.name = name;
		this.sheetIndex = sheetIndex;
		this.value = value;
	}
}
