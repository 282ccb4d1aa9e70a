/*
 * Reads the compiled bytes of a number format into sections of tokens, then picks the section that
 * formats a given number. The constructor walks the bytes once: byte 1 is the section count,
 * tokens start at index 2, each token is a type byte followed by operands sized by its type, and
 * an END byte closes each section. While reading, it records each section's kind flags, its color
 * and its condition, which select then uses.
 */
package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.List;

/**
 * A compiled number format read back into its sections and tokens (see {@link FormatTokens}).
 */
final class CompiledFormat {

	/**
	 * One decoded token; the fields used depend on its type, and the rest stay at their defaults.
	 */
	static final class Token {
		byte type;
		char c;
		int count;
		int flag;
		double number;
		String text;
	}

	static final class Section {
		final List<Token> tokens = new ArrayList<Token>();
		int conditionOp = -1;
		double conditionValue;
		int color = -1;
		boolean digits, date, text, general, exponent, fraction, percent, currency;

		/**
		 * Ops 0..5 test =, !=, <, <=, >, >= against conditionValue; -1 (no condition) matches
		 * every value.
		 */
		boolean matches(double v) {
			switch (conditionOp) {
				case 0: return v == conditionValue;
				case 1: return v != conditionValue;
				case 2: return v < conditionValue;
				case 3: return v <= conditionValue;
				case 4: return v > conditionValue;
				case 5: return v >= conditionValue;
				default: return true;
			}
		}
	}

	final List<Section> sections = new ArrayList<Section>();

	CompiledFormat(byte[] b) {
		// Fewer than two bytes means no sections, which leaves the General fallback below.
		int count = b.length > 1 ? b[1] & 0xff : 0;
		int p = 2;
		for (int s = 0; s < count && p < b.length; s++) {
			Section section = new Section();
			sections.add(section);
			while (p < b.length && b[p] != FormatTokens.END) {
				Token t = new Token();
				t.type = b[p++];
				switch (t.type) {
					case FormatTokens.LITERAL:
					case FormatTokens.FILL:
					case FormatTokens.SKIP:
					case FormatTokens.EXP:
						// Operand chars are stored as two bytes, high byte first.
						t.c = (char) (((b[p] & 0xff) << 8) | (b[p + 1] & 0xff));
						p += 2;
						break;
					case FormatTokens.DATE:
						t.c = (char) (((b[p] & 0xff) << 8) | (b[p + 1] & 0xff));
						t.count = b[p + 2] & 0xff;
						t.flag = b[p + 3];
						p += 4;
						break;
					case FormatTokens.DENOMINATOR:
						t.count = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
						p += 2;
						break;
					case FormatTokens.COLOR:
						// The color index is kept on the section as well as on the token, so it
						// can be read without scanning tokens.
						t.count = b[p++] & 0xff;
						section.color = t.count;
						break;
					case FormatTokens.CONDITION: {
						// The op byte is read signed, then the eight following bytes give the
						// double's bits, high byte first.
						t.count = b[p++];
						long bits = 0;
						for (int k = 0; k < 8; k++) {
							bits = (bits << 8) | (b[p++] & 0xff);
						}
						t.number = Double.longBitsToDouble(bits);
						section.conditionOp = t.count;
						section.conditionValue = t.number;
						break;
					}
					case FormatTokens.LOCALE: {
						int lcid = 0;
						for (int k = 0; k < 4; k++) {
							lcid = (lcid << 8) | (b[p++] & 0xff);
						}
						int len = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
						p += 2;
						StringBuilder sb = new StringBuilder();
						for (int k = 0; k < len; k++) {
							sb.append((char) (((b[p] & 0xff) << 8) | (b[p + 1] & 0xff)));
							p += 2;
						}
						// The locale id goes in count; a non-empty locale text marks the section
						// as currency.
						t.count = lcid;
						t.text = sb.toString();
						if (t.text.length() > 0) {
							section.currency = true;
						}
						break;
					}
					default:
						break;
				}
				switch (t.type) {
					case FormatTokens.ZERO:
					case FormatTokens.HASH:
					case FormatTokens.QMARK:
						section.digits = true;
						break;
					case FormatTokens.DATE:
						section.date = true;
						break;
					case FormatTokens.TEXT:
						section.text = true;
						break;
					case FormatTokens.GENERAL:
						section.general = true;
						break;
					case FormatTokens.EXP:
						section.exponent = true;
						break;
					case FormatTokens.SLASH:
						section.fraction = true;
						break;
					case FormatTokens.PERCENT:
						section.percent = true;
						break;
					case FormatTokens.LITERAL:
						// A literal $, €, £, ¥ or ₩ also marks the section as currency.
						if ("$\u20ac\u00a3\u00a5\u20a9".indexOf(t.c) >= 0) {
							section.currency = true;
						}
						break;
					default:
						break;
				}
				section.tokens.add(t);
			}
			// Skips the END byte so that the next section starts on its first token.
			p++;
		}
		if (sections.isEmpty()) {
			Section s = new Section();
			Token t = new Token();
			t.type = FormatTokens.GENERAL;
			s.tokens.add(t);
			s.general = true;
			sections.add(s);
		}
	}

	/** The number of numeric sections (a fourth section is for text). */
	int numericCount() {
		// Any sections past the third are left out of number selection.
		return Math.min(3, sections.size());
	}

	/**
	 * Picks the section for a number. Returns the index, or -1; dropSign[0] is set when the section shows the
	 * number without its sign.
	 */
	int select(double v, boolean[] dropSign) {
		int n = numericCount();
		boolean conditions = false;
		for (int i = 0; i < n; i++) {
			conditions |= sections.get(i).conditionOp >= 0;
		}
		dropSign[0] = false;
		if (!conditions) {
			// Without conditions, a single section takes every value, including negatives, with
			// their sign kept. Two sections: positives and zero use 0, and negatives use 1. For
			// example, -5 with two sections gives 1 and drops its sign.
			if (n == 1 || (v > 0) || (v == 0 && n == 2)) {
				return 0;
			}
			if (v < 0) {
				dropSign[0] = true;
				return 1;
			}
			// Reached only for zero with three sections.
			return 2;
		}
		for (int i = 0; i < n; i++) {
			Section s = sections.get(i);
			if (s.conditionOp < 0 || s.matches(v)) {
				// A later section shows a negative value without its sign when it has no condition
				// or a less-than condition; for example, [<0] gives -3 as 3.
				dropSign[0] = i > 0 && v < 0 && (s.conditionOp < 0 || s.conditionOp == 2 || s.conditionOp == 3);
				return i;
			}
		}
		// no section fits
		return -1;
	}
}
