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
	 * Loads a sheet of an external book. External files are not opened from here, so the answer is
	 * the sheet already held, or null.
	 */
	public Worksheet loadSheet(FunctionEntry entry, int supBookIndex, int sheetIndex, CellRange range,
			boolean cachedOnly) {
		return entry.sheets != null && sheetIndex >= 0 && sheetIndex < entry.sheets.length
				? entry.sheets[sheetIndex] : null;
	}
}
