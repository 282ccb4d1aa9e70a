package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

/**
 * Reaches a spreadsheet document's workbook from outside the document (the document registry).
 */
public class BookAccessor {

	private final CalcDocument document;

	public BookAccessor(CalcDocument document) {
		this.document = document;
	}

	public CalcDocument getDocument() {
		return document;
	}

	public Workbook getWorkbook() {
		return document.getBook();
	}
}
