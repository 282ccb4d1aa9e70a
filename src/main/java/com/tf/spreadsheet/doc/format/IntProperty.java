package com.tf.spreadsheet.doc.format;

/** A format attribute with an int value (a flag is 1 or 0). */
public class IntProperty extends FormatProperty {

	private final int value;

	public IntProperty(int type, int value) {
		super(type);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
