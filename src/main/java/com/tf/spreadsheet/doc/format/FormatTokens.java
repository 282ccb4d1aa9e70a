package com.tf.spreadsheet.doc.format;

/**
 * The tokens of a compiled number format. A compiled format is: a flags byte, the number of
 * sections, then each section's tokens ending with {@link #END}. Chars are stored as two bytes,
 * high byte first.
 */
public final class FormatTokens {

	public static final byte END = 0;
	/** a literal char */
	public static final byte LITERAL = 1;
	/** the General format */
	public static final byte GENERAL = 4;
	/** a color: index byte (0..7 named colors, 8 + n for ColorN) */
	public static final byte COLOR = 5;
	/** a condition: operator byte (see CONDITION_OPS) and a double (8 bytes) */
	public static final byte CONDITION = 6;
	/** a locale: lcid (4 bytes), then the currency text: length (2 bytes) and chars */
	public static final byte LOCALE = 7;
	/** fill the width with the char that follows */
	public static final byte FILL = 8;
	/** a space the width of the char that follows */
	public static final byte SKIP = 9;
	/** the text of the cell (@) */
	public static final byte TEXT = 10;
	/** a date or time part: kind char (2 bytes) and count byte */
	public static final byte DATE = 12;
	public static final byte ZERO = 13;
	public static final byte HASH = 14;
	public static final byte QMARK = 15;
	public static final byte POINT = 16;
	public static final byte GROUP = 17;
	public static final byte SCALE = 18;
	public static final byte PERCENT = 19;
	/** exponent: sign byte '+' or '-' */
	public static final byte EXP = 20;
	public static final byte SLASH = 21;
	/** a fixed denominator (2 bytes) */
	public static final byte DENOMINATOR = 22;

	public static final String[] CONDITION_OPS = {"=", "<>", "<", "<=", ">", ">="};

	public static final String[] COLOR_NAMES = {"Black", "Blue", "Cyan", "Green", "Magenta", "Red", "White",
			"Yellow"};

	/** The currency sign of a format code: as typed, and as written in a standard code. */
	public static final String[] currencyTokens = {"$", "\"$\""};

	private FormatTokens() {
	}
}
