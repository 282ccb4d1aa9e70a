package com.tf.spreadsheet.filter;

/**
 * Thrown when a document can't be written into a file format.
 */
public class ConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public final int code;

	public ConversionException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
