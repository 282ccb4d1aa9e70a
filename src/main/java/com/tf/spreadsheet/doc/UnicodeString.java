package com.tf.spreadsheet.doc;

/**
 * A text as the BIFF records hold it (the name of an external book, ...).
 */
public class UnicodeString {

	public final String text;

	public UnicodeString(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
