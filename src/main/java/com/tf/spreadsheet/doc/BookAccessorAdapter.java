package com.tf.spreadsheet.doc;

/**
 * Gives the document registry a book's workbook through the accessor the screen made for it.
 */
public class BookAccessorAdapter {

	private final Object accessor;
	private final Workbook book;

	public BookAccessorAdapter(com.tf.cvcalc.doc.BookAccessor accessor) {
		this.accessor = accessor;
		this.book = accessor.getWorkbook();
	}

	public Workbook getWorkbook() {
		return book;
	}

	public Object getAccessor() {
		return accessor;
	}
}
