package com.tf.spreadsheet.filter.biff;

/**
 * Encodes the values of a cell format into the bit fields of the BIFF XF record.
 */
public class XfValueEncoder {

	private final boolean compact;

	/** @param compact true for the BIFF5 (compact) XF layout */
	public XfValueEncoder(boolean compact) {
		this.compact = compact;
	}

	public boolean isCompact() {
		return compact;
	}

	/** Border styles: 4 bits in BIFF8, 3 in the compact layout. */
	public int encodeBorderStyle(int style) {
		return compact ? Math.min(style, 7) : style & 0xf;
	}

	public static int encodeSmallValue(int value) {
		return value & 0x7;
	}

	public static int encodeVerticalAlignment(int value) {
		return value & 0x7;
	}

	public static int encodeByteValue(int value) {
		return value & 0xff;
	}

	/** Palette colors; the automatic colors (64, 65) keep their index. */
	public static int encodeColor(int color) {
		return color & 0x7f;
	}

	public static int encodeDiagonalType(int type) {
		return type & 0x3;
	}
}
