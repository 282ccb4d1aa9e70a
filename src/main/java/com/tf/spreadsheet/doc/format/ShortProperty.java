package com.tf.spreadsheet.doc.format;

/** A format attribute with a short value (font weight, indent, number format id). */
public class ShortProperty extends FormatProperty {

	private final short value;

	public ShortProperty(int type, short value) {
		super(type);
		this.value = value;
	}

	public short getValue() {
		return value;
	}
}
