package com.tf.spreadsheet.filter;

/**
 * Converts the style values of the BIFF records into those of the book's cell formats.
 */
public class FormatManager {

	private final boolean compact;

	/** @param compact true for the BIFF5 (compact) XF layout */
	public FormatManager(boolean compact) {
		this.compact = compact;
	}

	public boolean isCompact() {
		return compact;
	}

	/** Font 4 does not exist in the files: later indexes are one less in the font table. */
	public static int toFontIndex(int index) {
		return index > 4 ? index - 1 : index;
	}

	public static byte toHorizontalAlign(int value) {
		return (byte) (value & 0x7);
	}

	public static byte toVerticalAlign(int value) {
		return (byte) Math.min(value, 4);
	}

	public static boolean toFlag(int value) {
		return value != 0;
	}

	public static byte toBorderStyle(int value) {
		return (byte) (value & 0xf);
	}

	public static byte toFillPattern(int value) {
		return (byte) (value & 0x3f);
	}

	/** 1 left to right, 2 right to left, 0 by context. */
	public static int toReadingOrder(int value) {
		return value == 1 ? 131072 : value == 2 ? Integer.MIN_VALUE : 0;
	}

	/** Palette indexes stay; 0x7F (automatic) becomes 64. */
	public int toColor(int value) {
		return value == 0x7f ? 64 : value;
	}
}
