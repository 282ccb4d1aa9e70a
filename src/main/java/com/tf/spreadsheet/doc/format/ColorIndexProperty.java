package com.tf.spreadsheet.doc.format;

/** A format attribute given as a number in the font block (type 36, the font height in twips). */
public class ColorIndexProperty extends FormatProperty {

	private final int value;

	public ColorIndexProperty(int type, int value) {
		super(type);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
