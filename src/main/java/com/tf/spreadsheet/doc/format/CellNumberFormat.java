package com.tf.spreadsheet.doc.format;

/**
 * A number format: its format code and its compiled form.
 */
public class CellNumberFormat {

	public final String formatCode;
	public final byte[] compiled;

	public CellNumberFormat(String formatCode, byte[] compiled) {
		this.formatCode = formatCode;
		this.compiled = compiled;
	}

	@Override
	public String toString() {
		return formatCode;
	}
}
