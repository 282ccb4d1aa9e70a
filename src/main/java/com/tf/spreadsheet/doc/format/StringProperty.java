package com.tf.spreadsheet.doc.format;

/** A format attribute with a text value (font name, number format code). */
public class StringProperty extends FormatProperty {

	private final String value;

	public StringProperty(int type, String value) {
		super(type);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
