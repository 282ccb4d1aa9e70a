package com.tf.spreadsheet.filter;

/**
 * Converts the color indexes of the files into the indexes of the book's palette (8..63, 64 for
 * the automatic color).
 */
public class ColorIndexConverter {

	/**
	 * The palette index of a chart color index, less 8 (BIFF's first palette index): 0..7 are the
	 * first eight palette colors, as 8..15 are; 64 and up are the automatic and chart colors.
	 */
	public static final int[] CONVERTED_COLOR_MAP = new int[80];

	static {
		for (int i = 0; i < CONVERTED_COLOR_MAP.length; i++) {
			CONVERTED_COLOR_MAP[i] = i < 8 ? i : i - 8;
		}
	}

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
