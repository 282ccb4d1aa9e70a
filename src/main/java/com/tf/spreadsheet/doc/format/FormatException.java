package com.tf.spreadsheet.doc.format;

/**
 * Thrown when a format typed by the user can't be a format code.
 */
public class FormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FormatException(String message) {
		super(message);
	}
}
