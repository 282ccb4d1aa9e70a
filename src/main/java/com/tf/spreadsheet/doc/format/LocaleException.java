package com.tf.spreadsheet.doc.format;

/**
 * Thrown by the formatter for a format that stands for the system's own long date ("$-F800") or
 * time ("$-F400") format: the message is that marker.
 */
public class LocaleException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String SYSTEM_DATE = "$-F800";
	public static final String SYSTEM_TIME = "$-F400";

	public LocaleException(String marker) {
		super(marker);
	}
}
