package com.tf.spreadsheet.filter;

/**
 * Converts the color indexes of the files into the indexes of the book's palette (8..63, 64 for
 * the automatic color).
 */
public class ColorIndexConverter {

	private final boolean fromXlsx;

	public ColorIndexConverter(boolean fromXlsx) {
		this.fromXlsx = fromXlsx;
	}

	public byte convert(int index) {
		if (index < 0 || index > 64) {
			return 64;
		}
		if (fromXlsx && index < 8) {
			// 0..7 repeat the first eight palette colors
			return (byte) (index + 8);
		}
		return (byte) index;
	}
}
