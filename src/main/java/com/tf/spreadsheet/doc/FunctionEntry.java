package com.tf.spreadsheet.doc;

/**
 * A supporting book of the external sheet table: the book itself (local) or another file.
 */
public class FunctionEntry {

	/** true when the entry is the document itself. */
	public boolean local;

	/** The sheets of an external book, once loaded. */
	protected Worksheet[] sheets;

	public FunctionEntry(boolean local) {
		this.local = local;
	}

	/** Returns the sheet at the index, in the book for a local entry. */
	public Worksheet getSheet(int index, Workbook book) {
		if (local) {
			return index >= 0 && index < book.getSheetCount() ? book.getSheet(index) : null;
		}
		return sheets != null && index >= 0 && index < sheets.length ? sheets[index] : null;
	}
}
