/*
 * Compiles a number-format code, read as text from a ParseBuffer, into a byte stream of tokens.
 * The code is taken from the buffer up to its last newline and split at ';' into at most four
 * sections. Each character or bracketed group becomes a Tok: a literal, a digit placeholder, a
 * separator, a date part, or a color, condition or locale. A second pass turns 'm' runs into
 * minutes where they sit beside hours or seconds, and rejects sections that mix digits with date
 * parts. The output is a 0 byte and the section count, then each token's type and operands, with
 * END closing each section.
 */
package com.tf.spreadsheet.doc.format.parser;

import com.tf.spreadsheet.doc.format.FormatTokens;
import com.tf.spreadsheet.doc.parser.ParseException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Compiles a format code (as held by a {@link ParseBuffer}) into its binary form; see
 * {@link FormatTokens}.
 */
public class RawFormatParser {

	/**
	 * Source of the code text: parse reads data and available and sets bufferPosition, and reInit
	 * swaps in another buffer so one parser can be reused.
	 */
	private ParseBuffer buffer;

	public RawFormatParser(ParseBuffer buffer) {
		this.buffer = buffer;
	}

	public void reInit(ParseBuffer buffer) {
		this.buffer = buffer;
	}

	/** A token while a section is read: type, char, count. */
	private static final class Tok {
		byte type;
		/**
		 * The literal, fill, skip or exponent-sign character, or the kind letter of a date token.
		 */
		char c;
		/**
		 * Run length of a date part, the denominator value of a fraction, or the color index, by
		 * type.
		 */
		int count;
		/**
		 * Extra bytes: the 9-byte operator and double of a condition, the LCID and currency bytes
		 * of a locale, or the one-byte A/P case flag of a date token.
		 */
		byte[] payload;

		Tok(byte type) {
			this.type = type;
		}
	}

	/**
	 * Parses the code in the buffer.
	 *
	 * @throws ParseException when the code is not a valid format code
	 */
	public byte[] parse() throws ParseException {
		// end walks back to the last newline in the filled part of data, and only the text before
		// it is the code. With no newline, end stops at -1 and the code is empty. The bytes are
		// decoded with the platform default charset.
		int end = buffer.available - 1;
		while (end >= 0 && buffer.data[end] != '\n') {
			end--;
		}
		String code = new String(buffer.data, 0, Math.max(0, end));
		buffer.bufferPosition = end;
		// The list starts with one section, so a code without ';' still gives one section, and
		// each ';' opens a new one.
		List<List<Tok>> sections = new ArrayList<List<Tok>>();
		List<Tok> section = new ArrayList<Tok>();
		sections.add(section);
		int n = code.length();
		for (int i = 0; i < n; i++) {
			char c = code.charAt(i);
			switch (c) {
				case ';':
					// Throws at the fourth ';', so "0;0;0;0" passes but a fifth section is
					// rejected.
					if (sections.size() == 4) {
						throw new ParseException("more than four sections");
					}
					section = new ArrayList<Tok>();
					sections.add(section);
					break;
				case '"': {
					// Every character between the quotes becomes a literal, the quotes themselves
					// emit nothing, and i jumps to the closing quote.
					int close = code.indexOf('"', i + 1);
					if (close < 0) {
						throw new ParseException("unterminated quote");
					}
					for (int k = i + 1; k < close; k++) {
						section.add(literal(code.charAt(k)));
					}
					i = close;
					break;
				}
				case '\\':
					if (i + 1 >= n) {
						throw new ParseException("escape at end");
					}
					section.add(literal(code.charAt(++i)));
					break;
				case '_':
				// "_x" and "*x" take the next character as their operand, so both need one after
				// them.
				case '*': {
					if (i + 1 >= n) {
						throw new ParseException("width char needed");
					}
					Tok t = new Tok(c == '_' ? FormatTokens.SKIP : FormatTokens.FILL);
					t.c = code.charAt(++i);
					section.add(t);
					break;
				}
				case '[': {
					// The search starts at the '[' itself and finds the first ']'. bracket returns
					// null for groups that emit no token.
					int close = code.indexOf(']', i);
					if (close < 0) {
						throw new ParseException("unterminated bracket");
					}
					Tok t = bracket(code.substring(i + 1, close));
					if (t != null) {
						section.add(t);
					}
					i = close;
					break;
				}
				case '0':
					section.add(new Tok(FormatTokens.ZERO));
					break;
				case '#':
					section.add(new Tok(FormatTokens.HASH));
					break;
				case '?':
					section.add(new Tok(FormatTokens.QMARK));
					break;
				case '@':
					section.add(new Tok(FormatTokens.TEXT));
					break;
				case '%':
					section.add(new Tok(FormatTokens.PERCENT));
					break;
				case '.': {
					Tok prev = lastNonLiteral(section);
					// Fractional seconds: in "ss.00" the dot follows a date 's' and a '0', so it
					// gives date 'f' with count 2 and consumes the zeros. lastNonLiteral skips
					// literals before the dot, and the 'S' of an elapsed [ss] matches too.
					if (prev != null && prev.type == FormatTokens.DATE && Character.toLowerCase(prev.c) == 's'
							&& i + 1 < n && code.charAt(i + 1) == '0') {
						int k = i + 1;
						while (k < n && code.charAt(k) == '0') {
							k++;
						}
						Tok t = new Tok(FormatTokens.DATE);
						t.c = 'f';
						t.count = k - i - 1;
						section.add(t);
						i = k - 1;
					} else if (isNumeric(section) || (i + 1 < n && isPlaceholder(code.charAt(i + 1)))) {
						section.add(new Tok(FormatTokens.POINT));
					} else {
						section.add(literal(c));
					}
					break;
				}
				case ',': {
					Tok prev = section.isEmpty() ? null : section.get(section.size() - 1);
					// "#,##0": the comma follows '#' with '#' next, so it gives GROUP. "0,,": both
					// commas give SCALE, the second because it follows a SCALE. A comma with no
					// digit token before it is a literal.
					boolean afterDigit = prev != null && (isDigit(prev.type) || prev.type == FormatTokens.SCALE);
					if (afterDigit && i + 1 < n && isPlaceholder(code.charAt(i + 1))) {
						section.add(new Tok(FormatTokens.GROUP));
					} else if (afterDigit) {
						section.add(new Tok(FormatTokens.SCALE));
					} else {
						section.add(literal(c));
					}
					break;
				}
				case '/': {
					Tok prev = section.isEmpty() ? null : section.get(section.size() - 1);
					// A slash after a digit token in a section without dates is a fraction bar,
					// and "d/m" keeps it literal. The denominator loop needs a first digit of 1-9
					// and then allows 0: "?/16" gives DENOMINATOR 16, "?/10" gives 10, while
					// "?/??" or "?/0" give only SLASH.
					if (prev != null && isDigit(prev.type) && !hasDate(section)) {
						section.add(new Tok(FormatTokens.SLASH));
						int k = i + 1;
						while (k < n && code.charAt(k) >= '1' && code.charAt(k) <= '9'
								|| (k > i + 1 && k < n && code.charAt(k) == '0')) {
							k++;
						}
						if (k > i + 1) {
							Tok d = new Tok(FormatTokens.DENOMINATOR);
							d.count = Integer.parseInt(code.substring(i + 1, k));
							section.add(d);
							i = k - 1;
						}
					} else {
						section.add(literal(c));
					}
					break;
				}
				case 'E':
				case 'e':
					// "0.0E+00" gives EXP with '+'. A lone 'e' means a four-digit year, and an 'E'
					// that is not an exponent throws.
					if (isNumeric(section) && i + 1 < n && (code.charAt(i + 1) == '+' || code.charAt(i + 1) == '-')) {
						Tok t = new Tok(FormatTokens.EXP);
						t.c = code.charAt(++i);
						section.add(t);
					} else if (c == 'e') {
						section.add(date('y', 4));
					} else {
						throw new ParseException("unexpected E");
					}
					break;
				default:
					// Matched case-insensitively. i moves by the length minus one because the loop
					// adds one.
					if (code.regionMatches(true, i, "General", 0, 7)) {
						section.add(new Tok(FormatTokens.GENERAL));
						i += 6;
					} else if (code.regionMatches(true, i, "AM/PM", 0, 5)) {
						Tok t = date('a', 1);
						section.add(t);
						i += 4;
					} else if (code.regionMatches(true, i, "A/P", 0, 3)) {
						Tok t = date('p', 1);
						// The payload records whether the first letter was written as lowercase
						// 'a'.
						t.payload = new byte[] {(byte) (code.charAt(i) == 'a' ? 1 : 0)};
						section.add(t);
						i += 2;
					} else if ("yYmMdDhHsS".indexOf(c) >= 0) {
						int k = i;
						while (k < n && Character.toLowerCase(code.charAt(k)) == Character.toLowerCase(c)) {
							k++;
						}
						section.add(date(Character.toLowerCase(c), k - i));
						i = k - 1;
					} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
						// The whole run of B or G letters is consumed. Only B/b gives a date('b',
						// 4) token and swallows one following '2', and G runs emit nothing.
						if (c == 'B' || c == 'b' || c == 'g' || c == 'G') {
							// era and Buddhist year letters: a year of the locale's calendar
							int k = i + 1;
							while (k < n && Character.toLowerCase(code.charAt(k)) == Character.toLowerCase(c)) {
								k++;
							}
							if (c == 'B' || c == 'b') {
								Tok t = date('b', 4);
								section.add(t);
								if (k < n && code.charAt(k) == '2') {
									k++;
								}
							}
							i = k - 1;
						} else {
							throw new ParseException("letter '" + c + "' must be quoted");
						}
					} else {
						// All other characters, such as spaces, '-', ':' or '$', are literals.
						section.add(literal(c));
					}
			}
		}
		// 'm' after an hour or before a second is minutes
		for (List<Tok> s : sections) {
			// Only date tokens are compared, so literals between them don't matter: in "h:mm" the
			// ':' is skipped. 'H' comes from an elapsed [h].
			List<Tok> dates = new ArrayList<Tok>();
			for (Tok t : s) {
				if (t.type == FormatTokens.DATE) {
					dates.add(t);
				}
			}
			for (int k = 0; k < dates.size(); k++) {
				Tok t = dates.get(k);
				// count <= 2 keeps "mmm" and longer as month names. "mm:ss" becomes minutes
				// through beforeSecond, and "hh:mm" through afterHour.
				if (t.c == 'm' && t.count <= 2) {
					boolean afterHour = k > 0 && (dates.get(k - 1).c == 'h' || dates.get(k - 1).c == 'H');
					boolean beforeSecond = k + 1 < dates.size() && (dates.get(k + 1).c == 's' || dates.get(k + 1).c == 'S');
					if (afterHour || beforeSecond) {
						t.c = 'M';
					}
				}
			}
			boolean numeric = false, date = false;
			for (Tok t : s) {
				numeric |= isDigit(t.type);
				date |= t.type == FormatTokens.DATE;
			}
			// "0 d" would mix a placeholder and a date part in one section and is rejected.
			if (numeric && date) {
				throw new ParseException("digits and date parts in one section");
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A leading 0 byte, then the section count of 1 to 4, then each section's tokens.
		out.write(0);
		out.write(sections.size());
		for (List<Tok> s : sections) {
			for (Tok t : s) {
				out.write(t.type);
				switch (t.type) {
					// These types carry one 2-byte character after the type byte.
					case FormatTokens.LITERAL:
					case FormatTokens.FILL:
					case FormatTokens.SKIP:
					case FormatTokens.EXP:
						writeChar(out, t.c);
						break;
					case FormatTokens.DATE:
						writeChar(out, t.c);
						out.write(t.count);
						// Date: kind character, count byte, then the A/P flag or 0.
						out.write(t.payload != null ? t.payload[0] : 0);
						break;
					case FormatTokens.DENOMINATOR:
						// The denominator is written as a 16-bit big-endian value.
						writeChar(out, (char) t.count);
						break;
					case FormatTokens.COLOR:
						out.write(t.count);
						break;
					case FormatTokens.CONDITION:
					case FormatTokens.LOCALE:
						out.write(t.payload, 0, t.payload.length);
						break;
					default:
						break;
				}
			}
			// END closes each section, including empty ones.
			out.write(FormatTokens.END);
		}
		return out.toByteArray();
	}

	private static void writeChar(ByteArrayOutputStream out, char c) {
		// High byte first.
		out.write(c >> 8);
		out.write(c & 0xff);
	}

	private static Tok literal(char c) {
		Tok t = new Tok(FormatTokens.LITERAL);
		t.c = c;
		return t;
	}

	private static Tok date(char kind, int count) {
		Tok t = new Tok(FormatTokens.DATE);
		t.c = kind;
		t.count = count;
		return t;
	}

	private static boolean isPlaceholder(char c) {
		return c == '0' || c == '#' || c == '?';
	}

	private static boolean isDigit(byte type) {
		return type == FormatTokens.ZERO || type == FormatTokens.HASH || type == FormatTokens.QMARK;
	}

	private static boolean isNumeric(List<Tok> section) {
		for (Tok t : section) {
			if (isDigit(t.type)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasDate(List<Tok> section) {
		for (Tok t : section) {
			if (t.type == FormatTokens.DATE) {
				return true;
			}
		}
		return false;
	}

	private static Tok lastNonLiteral(List<Tok> section) {
		for (int i = section.size() - 1; i >= 0; i--) {
			if (section.get(i).type != FormatTokens.LITERAL) {
				return section.get(i);
			}
		}
		return null;
	}

	/** Reads the inside of [...]: a color, a condition, a locale or an elapsed time part. */
	private static Tok bracket(String s) throws ParseException {
		// Named colors map to their position in COLOR_NAMES. "ColorN" with N in 1..56 maps to 8 +
		// N, so Color1 gives 9. Any other text starting with "color" throws.
		for (int k = 0; k < FormatTokens.COLOR_NAMES.length; k++) {
			if (FormatTokens.COLOR_NAMES[k].equalsIgnoreCase(s)) {
				Tok t = new Tok(FormatTokens.COLOR);
				t.count = k;
				return t;
			}
		}
		String lower = s.toLowerCase(Locale.ROOT);
		if (lower.startsWith("color")) {
			try {
				int idx = Integer.parseInt(s.substring(5));
				if (idx >= 1 && idx <= 56) {
					Tok t = new Tok(FormatTokens.COLOR);
					t.count = 8 + idx;
					return t;
				}
			} catch (NumberFormatException e) {
				// not a color
			}
			throw new ParseException("bad color " + s);
		}
		// Condition: an operator of one or two characters from <>= that must appear in
		// CONDITION_OPS, then a number. "[<=-1.5]" gives op "<=", value -1.5, and the payload is
		// the op index followed by the double's 8 bytes, high first.
		if (!s.isEmpty() && "<>=".indexOf(s.charAt(0)) >= 0) {
			int opLen = s.length() > 1 && "<>=".indexOf(s.charAt(1)) >= 0 ? 2 : 1;
			String op = s.substring(0, opLen);
			int opIndex = -1;
			for (int k = 0; k < FormatTokens.CONDITION_OPS.length; k++) {
				if (FormatTokens.CONDITION_OPS[k].equals(op)) {
					opIndex = k;
				}
			}
			if (opIndex < 0) {
				throw new ParseException("bad condition " + s);
			}
			double value;
			try {
				value = Double.parseDouble(s.substring(opLen).trim());
			} catch (NumberFormatException e) {
				throw new ParseException("bad condition " + s);
			}
			Tok t = new Tok(FormatTokens.CONDITION);
			long bits = Double.doubleToLongBits(value);
			t.payload = new byte[9];
			t.payload[0] = (byte) opIndex;
			for (int k = 0; k < 8; k++) {
				t.payload[1 + k] = (byte) (bits >>> (56 - 8 * k));
			}
			return t;
		}
		// Locale "[$USD-409]": the currency text runs from after '$' to the last '-', and the hex
		// after it is the LCID 0x409. The payload is the LCID in 4 bytes, the currency length in
		// 2, then each character in 2: 6 + 2*3 = 12 bytes. Without a dash the LCID is 0.
		if (s.startsWith("$")) {
			int dash = s.lastIndexOf('-');
			String currency = dash > 0 ? s.substring(1, dash) : s.substring(1);
			int lcid = 0;
			if (dash > 0) {
				try {
					// Parsed as a long and cast, so eight hex digits such as FFFFFFFF still fit an
					// int.
					lcid = (int) Long.parseLong(s.substring(dash + 1), 16);
				} catch (NumberFormatException e) {
					throw new ParseException("bad locale " + s);
				}
			}
			Tok t = new Tok(FormatTokens.LOCALE);
			t.payload = new byte[6 + 2 * currency.length()];
			for (int k = 0; k < 4; k++) {
				t.payload[k] = (byte) (lcid >>> (24 - 8 * k));
			}
			t.payload[4] = (byte) (currency.length() >> 8);
			t.payload[5] = (byte) currency.length();
			for (int k = 0; k < currency.length(); k++) {
				t.payload[6 + 2 * k] = (byte) (currency.charAt(k) >> 8);
				t.payload[7 + 2 * k] = (byte) currency.charAt(k);
			}
			return t;
		}
		// Elapsed parts [h], [mm], [ss] become date kinds 'H', 'N', 'S' with the run length, kept
		// apart from clock parts by case. Mixed letters such as [hm] fall through to the error.
		if (!lower.isEmpty() && (lower.matches("h+") || lower.matches("m+") || lower.matches("s+"))) {
			char kind = lower.charAt(0) == 'h' ? 'H' : lower.charAt(0) == 'm' ? 'N' : 'S';
			return date(kind, lower.length());
		}
		if (lower.startsWith("dbnum") || lower.startsWith("natnum")) {
			// native digit shapes: the digits are shown as ASCII digits
			return null;
		}
		throw new ParseException("bad bracket [" + s + "]");
	}
}
