package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook;

/**
 * Finds the external sheet table entry of a sheet reference in formulas.
 */
public class XtiParserBase {

	protected final Workbook book;

	public XtiParserBase(Workbook book) {
		this.book = book;
	}

	/** Returns the external sheet index of sheets first..last of this book. */
	public int getXti(int firstSheet, int lastSheet) {
		return book.externSheets.findOrAdd(0, firstSheet, lastSheet);
	}
}
