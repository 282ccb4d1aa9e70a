package com.tf.spreadsheet.doc.parser;

/**
 * Thrown when a text (a format code) can't be parsed.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
