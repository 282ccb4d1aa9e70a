package com.tf.spreadsheet.filter;

/**
 * Converts the style values of the BIFF records into those of the book's cell formats, and back.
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

	// the other way: the book's values as the records hold them (the book keeps the BIFF8 values)

	public int toBiffPattern(int pattern) {
		return pattern & 0x3f;
	}

	/** Palette indexes stay (64 and 65 are the automatic colors in the records too). */
	public int toBiffColorIndex(int index) {
		return index;
	}

	public int toBiffBorderStyle(int style) {
		return style & 0xf;
	}

	public int toBiffHorizontalAlignment(int align) {
		return align & 0x7;
	}

	public int toBiffVerticalAlignment(int align) {
		return Math.min(align, 4);
	}

	/** A rotation (0..180, 255 stacked) or a reading order (0 by context, 1, 2): kept as is. */
	public int convertAlignmentValue(short value) {
		return value & 0xff;
	}

	public int toBiffIndent(short indent) {
		return Math.min(indent, 15);
	}
}
