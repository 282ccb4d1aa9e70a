package com.tf.spreadsheet.doc.format;

/**
 * A locale's compiled long date and time formats.
 */
public class DateTimeFormats {

	public final byte[] dateFormat;
	public final byte[] timeFormat;

	public DateTimeFormats(byte[] dateFormat, byte[] timeFormat) {
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
	}
}
