package com.tf.spreadsheet.doc;

import java.util.ArrayList;

/**
 * The supporting books of a document. Entry 0 is the document itself.
 */
public class SupBookList extends ArrayList<FunctionEntry> {

	private static final long serialVersionUID = 1L;

	public SupBookList() {
		add(new FunctionEntry(true));
	}

	/**
	 * Adds a supporting book read from a file, in file order (the file's list replaces the
	 * default one); the entry of the book's own sheets stands for the book.
	 */
	public void addSupBook(SupBook supBook) {
		if (!fromFile) {
			clear();
			fromFile = true;
		}
		add(supBook.internalReferences ? new FunctionEntry(true) : supBook);
	}

	private boolean fromFile;

	/**
	 * Loads a sheet of an external book. External files are not opened from here, so the answer is
	 * the sheet already held, or null.
	 */
	public Worksheet loadSheet(FunctionEntry entry, int supBookIndex, int sheetIndex, CellRange range,
			boolean cachedOnly) {
		return entry.sheets != null && sheetIndex >= 0 && sheetIndex < entry.sheets.length
				? entry.sheets[sheetIndex] : null;
	}
}
