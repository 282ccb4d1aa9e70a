package com.tf.cvcalc.doc;

/**
 * A piece of a page header or footer: a text, or a code for a field the page fills in (page
 * number, page count, date, time, file name, sheet name), in a font of the book.
 */
public class HeaderFooterElement {

	public static final Integer PAGE_NUMBER = Integer.valueOf(1);
	public static final Integer PAGE_COUNT = Integer.valueOf(2);
	public static final Integer DATE = Integer.valueOf(3);
	public static final Integer TIME = Integer.valueOf(4);
	public static final Integer FILE_NAME = Integer.valueOf(5);
	public static final Integer SHEET_NAME = Integer.valueOf(6);

	/** A String, or one of the field codes. */
	public Object code;
	/** The index of the font in the book's font table (0: the default font). */
	public short fontIndex;

	public HeaderFooterElement(Object code, short fontIndex) {
		this.code = code;
		this.fontIndex = fontIndex;
	}
}
