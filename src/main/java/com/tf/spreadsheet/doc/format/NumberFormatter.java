/*
 * Turns a compiled format (the bytes read by CompiledFormat) and a double into display text, into
 * the value as shown, or into a type category. Each public method builds a CompiledFormat and lets
 * select pick a section. checkLocale then runs on that section: it may throw LocaleException and
 * sets static LocaleFlags fields, which this class only ever sets to true. format sends the
 * section to formatDate, to formatNumber, or to a General-and-literals loop. formatNumber fills
 * one text slot per token through plain, exponent or fraction, then writes the slots in token
 * order; tokens without a slot go through literal. Decimal and grouping separators come from
 * DecimalFormatSymbols, and month and weekday names from converter.dateSymbols.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.TextUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

/**
 * Formats numbers by a compiled number format: General, digits, grouping, percent, scientific,
 * fractions, dates and times, with literals, conditions and sections.
 */
public class NumberFormatter {

	/** Format types, as {@link #getFormatType(byte[])} gives them. */
	public static final int GENERAL = 0;
	public static final int NUMBER = 1;
	public static final int CURRENCY = 2;
	public static final int DATE = 3;
	public static final int TIME = 4;
	public static final int PERCENT = 5;
	public static final int FRACTION = 6;
	public static final int SCIENTIFIC = 7;
	public static final int TEXT = 8;

	private final FormatCodeConverter converter;

	public NumberFormatter(FormatCodeConverter converter) {
		this.converter = converter;
	}

	/** Returns the type of the format's first section. */
	public int getFormatType(byte[] binary) throws LocaleException {
		CompiledFormat f = new CompiledFormat(binary);
		CompiledFormat.Section s = f.sections.get(0);
		// Runs before typeOf, so a system date or time marker throws instead of returning a type.
		checkLocale(s);
		return typeOf(s);
	}

	/**
	 * Checks in a fixed order: date, fraction, exponent, percent, currency, digits, text, then
	 * General. A date section is DATE when any token is y, m, d or b; minutes use kind 'M' in
	 * formatDate, so "h:mm" gives TIME and "m/d/yyyy" gives DATE.
	 */
	static int typeOf(CompiledFormat.Section s) {
		if (s.date) {
			boolean day = false;
			for (CompiledFormat.Token t : s.tokens) {
				if (t.type == FormatTokens.DATE && "ymdb".indexOf(t.c) >= 0) {
					day = true;
				}
			}
			return day ? DATE : TIME;
		}
		if (s.fraction) {
			return FRACTION;
		}
		if (s.exponent) {
			return SCIENTIFIC;
		}
		if (s.percent) {
			return PERCENT;
		}
		if (s.currency) {
			return CURRENCY;
		}
		if (s.digits) {
			return NUMBER;
		}
		if (s.text) {
			return TEXT;
		}
		return GENERAL;
	}

	/** Returns the number as the format shows it (rounded to its shown digits). */
	public double evaluate(byte[] binary, double number) throws LocaleException {
		CompiledFormat f = new CompiledFormat(binary);
		boolean[] drop = new boolean[1];
		int i = f.select(number, drop);
		// A negative index means no section was chosen, so the number comes back unchanged.
		if (i < 0) {
			return number;
		}
		CompiledFormat.Section s = f.sections.get(i);
		checkLocale(s);
		// Only plain digit sections are rounded; dates, fractions, scientific and digitless
		// sections return the number as it is.
		if (!s.digits || s.fraction || s.exponent) {
			return number;
		}
		int decimals = 0;
		boolean afterPoint = false;
		int percent = 0, scale = 0;
		for (CompiledFormat.Token t : s.tokens) {
			if (t.type == FormatTokens.POINT) {
				afterPoint = true;
			} else if (afterPoint && isDigit(t.type)) {
				decimals++;
			} else if (t.type == FormatTokens.PERCENT) {
				percent++;
			} else if (t.type == FormatTokens.SCALE) {
				scale++;
			}
		}
		// Each % multiplies by 100 and each scaling comma divides by 1000. Example: "0.0%" with
		// 0.12345 gives shift 2, so 12.345 is rounded to 12.3 and shifted back to 0.123.
		int shift = 2 * percent - 3 * scale;
		// BigDecimal.valueOf takes the double's shortest decimal text, so 2.675 rounds HALF_UP to
		// 2.68.
		BigDecimal v = BigDecimal.valueOf(number).movePointRight(shift).setScale(decimals, RoundingMode.HALF_UP);
		return v.movePointLeft(shift).doubleValue();
	}

	/**
	 * Formats a number.
	 *
	 * @param returnCharStringType true to leave out the repeat-to-fill chars (*x)
	 * @param clearBuffer not used: each call makes new text
	 */
	public char[] format(byte[] binary, double number, boolean returnCharStringType, boolean clearBuffer)
			throws LocaleException {
		CompiledFormat f = new CompiledFormat(binary);
		boolean[] drop = new boolean[1];
		int i = f.select(number, drop);
		if (i < 0) {
			// No section was chosen, so the result is eleven '#' chars.
			return "#".repeat(11).toCharArray();
		}
		CompiledFormat.Section s = f.sections.get(i);
		checkLocale(s);
		if (s.text) {
			// the text section ("@") shows a number as General
			return String.valueOf(generalText(number)).toCharArray();
		}
		// When select sets drop[0], the section writes the magnitude, and any sign must come from
		// its own literals.
		double v = drop[0] ? Math.abs(number) : number;
		StringBuilder out = new StringBuilder();
		if (s.date) {
			// Negative date serials cannot be shown and give eleven '#' chars.
			if (v < 0) {
				return "#".repeat(11).toCharArray();
			}
			formatDate(s, v, out, returnCharStringType);
		} else if (s.digits) {
			formatNumber(s, v, out, returnCharStringType);
		} else {
			boolean general = false;
			for (CompiledFormat.Token t : s.tokens) {
				if (t.type == FormatTokens.GENERAL) {
					general = true;
					out.append(generalText(v));
				} else {
					literal(t, out, returnCharStringType);
				}
			}
			// generalText already carries its own sign. A section holding only literals gets a
			// leading '-' only when it is the first section.
			if (!general && v < 0 && i == 0) {
				out.insert(0, '-');
			}
		}
		return out.toString().toCharArray();
	}

	private void checkLocale(CompiledFormat.Section s) throws LocaleException {
		for (CompiledFormat.Token t : s.tokens) {
			if (t.type == FormatTokens.LOCALE) {
				int lcid = t.count;
				// The low 16 bits carry the system date and time markers; bits 16 to 23 give the
				// calendar and bits 24 to 31 the digit style.
				if ((lcid & 0xffff) == 0xF800) {
					throw new LocaleException(LocaleException.SYSTEM_DATE);
				}
				if ((lcid & 0xffff) == 0xF400) {
					throw new LocaleException(LocaleException.SYSTEM_TIME);
				}
				int calendar = (lcid >> 16) & 0xff;
				int digits = (lcid >>> 24) & 0xff;
				if (calendar == 0x07) {
					LocaleFlags.thaiCalendar = true;
					LocaleFlags.buddhistEra = true;
				} else if (calendar == 0x03) {
					LocaleFlags.japaneseEra = true;
				} else if (calendar == 0x06) {
					LocaleFlags.hijriCalendar = true;
				} else if (calendar == 0x08) {
					LocaleFlags.hebrewCalendar = true;
				} else if (calendar == 0x04) {
					LocaleFlags.taiwanEra = true;
				} else if (calendar == 0x05) {
					LocaleFlags.koreanEra = true;
				}
				if (digits != 0) {
					// A nonzero digit byte sets thaiDigits for this low word, and
					// digitSubstitution for any other.
					if ((lcid & 0xffff) == 0x041E) {
						LocaleFlags.thaiDigits = true;
					} else {
						LocaleFlags.digitSubstitution = true;
					}
				}
			}
		}
	}

	/** Writes a literal, skip, fill or locale token. */
	static void literal(CompiledFormat.Token t, StringBuilder out, boolean noFill) {
		// Other token types write nothing, so a digit placeholder reaches this only when it has no
		// slot. SKIP writes one space whatever char follows it.
		switch (t.type) {
			case FormatTokens.LITERAL:
				out.append(t.c);
				break;
			case FormatTokens.SKIP:
				out.append(' ');
				break;
			case FormatTokens.FILL:
				if (!noFill) {
					out.append(t.c);
				}
				break;
			case FormatTokens.LOCALE:
				if (t.text != null) {
					out.append(t.text);
				}
				break;
			default:
				break;
		}
	}

	private static boolean isDigit(byte type) {
		return type == FormatTokens.ZERO || type == FormatTokens.HASH || type == FormatTokens.QMARK;
	}

	/** The General format: up to 10 significant digits in at most 11 chars. */
	static String generalText(double v) {
		// Example: 123456789012 is at least 1e11, so it is rounded to 6 significant digits and
		// written as "1.23457E+11".
		if (v == 0) {
			return "0";
		}
		double a = Math.abs(v);
		if (a >= 1e11 || a < 1e-9) {
			// new BigDecimal(v) keeps the exact binary value of the double; the 6-digit round is
			// taken from it.
			BigDecimal b = new BigDecimal(v).round(new MathContext(6));
			// Gives the decimal exponent of the leading digit: for 1.23457E+11, precision 6 and
			// scale -6 make 11.
			int exp = b.precision() - b.scale() - 1;
			BigDecimal m = b.movePointLeft(exp).stripTrailingZeros();
			String ms = m.scale() <= 0 ? m.toBigInteger().toString() : m.toPlainString();
			return ms.replace('.', DecimalFormatSymbols.getDecimalSeparator()) + "E" + (exp < 0 ? "-" : "+") + (Math.abs(exp) < 10 ? "0" : "") + Math.abs(exp);
		}
		// Decimals fill the digits left after the integer part, up to 10, capped at 9. Example:
		// 123.456789012 has 3 integer digits and keeps 7 decimals, giving "123.456789".
		int intDigits = a < 1 ? 1 : (int) Math.floor(Math.log10(a)) + 1;
		int decimals = Math.max(0, Math.min(10 - intDigits, 9));
		BigDecimal b = new BigDecimal(v).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
		// After stripTrailingZeros, 100 has scale -2, so a scale of zero or below is printed
		// through toBigInteger as plain digits.
		String s = b.scale() <= 0 ? b.toBigInteger().toString() : b.toPlainString();
		return s.replace('.', DecimalFormatSymbols.getDecimalSeparator());
	}

	private void formatNumber(CompiledFormat.Section s, double v, StringBuilder out, boolean noFill) {
		List<CompiledFormat.Token> tokens = s.tokens;
		int percent = 0, scale = 0;
		boolean grouping = false;
		for (CompiledFormat.Token t : tokens) {
			if (t.type == FormatTokens.PERCENT) percent++;
			else if (t.type == FormatTokens.SCALE) scale++;
			else if (t.type == FormatTokens.GROUP) grouping = true;
		}
		boolean negative = v < 0;
		// Shifts by percent and scale signs before rounding, the same shift that evaluate uses.
		BigDecimal a = BigDecimal.valueOf(Math.abs(v)).movePointRight(2 * percent - 3 * scale);
		String[] slot = new String[tokens.size()];
		if (s.fraction) {
			// The sign is kept only when the shown value is nonzero, so -0.004 in "0.00" shows
			// "0.00".
			negative &= fraction(tokens, a.doubleValue(), slot);
		} else if (s.exponent) {
			// The exponent path cannot report a zero result, so a negative value always gets '-'
			// here.
			exponent(tokens, a, slot);
		} else {
			negative &= plain(tokens, a, grouping, slot);
		}
		if (negative) {
			out.append('-');
		}
		// Slots are written in token order; a PERCENT token without a slot writes '%', and other
		// tokens go to literal.
		for (int i = 0; i < tokens.size(); i++) {
			CompiledFormat.Token t = tokens.get(i);
			if (slot[i] != null) {
				out.append(slot[i]);
			} else if (t.type == FormatTokens.PERCENT) {
				out.append('%');
			} else {
				literal(t, out, noFill);
			}
		}
	}

	/** Fills the slots of a plain number; returns false when it shows as zero (no sign). */
	private static boolean plain(List<CompiledFormat.Token> tokens, BigDecimal a, boolean grouping, String[] slot) {
		int point = -1;
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).type == FormatTokens.POINT) {
				point = i;
				break;
			}
		}
		int end = point >= 0 ? point : tokens.size();
		int decimals = 0;
		if (point >= 0) {
			for (int i = point + 1; i < tokens.size(); i++) {
				if (isDigit(tokens.get(i).type)) decimals++;
			}
		}
		BigDecimal r = a.setScale(decimals, RoundingMode.HALF_UP);
		String digits = r.toPlainString();
		int dot = digits.indexOf('.');
		String intPart = dot >= 0 ? digits.substring(0, dot) : digits;
		String fracPart = dot >= 0 ? digits.substring(dot + 1) : "";
		// A zero integer part becomes empty, so '#' before the point shows nothing while '0' still
		// shows "0". Example: "#.00" with 0.5 gives ".50".
		if (intPart.equals("0")) {
			intPart = "";
		}
		// integer placeholders, right to left
		int p = intPart.length() - 1;
		int leftmost = -1;
		for (int i = end - 1; i >= 0; i--) {
			byte type = tokens.get(i).type;
			if (!isDigit(type)) {
				// Empty slots keep grouping and scaling commas from being written as literals.
				if (type == FormatTokens.GROUP || type == FormatTokens.SCALE) slot[i] = "";
				continue;
			}
			leftmost = i;
			if (p >= 0) {
				slot[i] = String.valueOf(intPart.charAt(p--));
			} else {
				slot[i] = type == FormatTokens.ZERO ? "0" : type == FormatTokens.QMARK ? " " : "";
			}
		}
		// Digits left over go in front of the leftmost placeholder: "0" with 12345 shows all five
		// digits.
		if (leftmost >= 0 && p >= 0) {
			slot[leftmost] = intPart.substring(0, p + 1) + slot[leftmost];
		}
		// Gathers the integer digits into the leftmost slot, keeps the leading spaces from '?',
		// and puts a separator before each group of three from the right: "#,##0" with 1234567
		// gives "1,234,567".
		if (grouping && leftmost >= 0) {
			StringBuilder whole = new StringBuilder();
			for (int i = leftmost; i < end; i++) {
				if (isDigit(tokens.get(i).type)) {
					whole.append(slot[i]);
					slot[i] = "";
				}
			}
			String w = whole.toString();
			int lead = 0;
			while (lead < w.length() && w.charAt(lead) == ' ') lead++;
			String num = w.substring(lead);
			StringBuilder g = new StringBuilder();
			char sep = DecimalFormatSymbols.getGroupingSeparator();
			for (int k = 0; k < num.length(); k++) {
				if (k > 0 && (num.length() - k) % 3 == 0) g.append(sep);
				g.append(num.charAt(k));
			}
			slot[leftmost] = w.substring(0, lead) + g;
		}
		if (point >= 0) {
			slot[point] = String.valueOf(DecimalFormatSymbols.getDecimalSeparator());
			int k = 0;
			// Finds the last nonzero decimal. '#' and '?' after it show nothing or a space, while
			// '0' always shows its digit: "0.0#" with 1.5 gives "1.5".
			int lastNeeded = fracPart.length() - 1;
			while (lastNeeded >= 0 && fracPart.charAt(lastNeeded) == '0') lastNeeded--;
			for (int i = point + 1; i < tokens.size(); i++) {
				byte type = tokens.get(i).type;
				if (!isDigit(type)) {
					if (type == FormatTokens.GROUP || type == FormatTokens.SCALE) slot[i] = "";
					continue;
				}
				if (k <= lastNeeded || type == FormatTokens.ZERO) {
					slot[i] = String.valueOf(fracPart.charAt(k));
				} else {
					slot[i] = type == FormatTokens.QMARK ? " " : "";
				}
				k++;
			}
		}
		// Tests the rounded value, so a value that rounds to zero reports no sign.
		return r.signum() != 0;
	}

	private static void exponent(List<CompiledFormat.Token> tokens, BigDecimal a, String[] slot) {
		int exp = -1;
		int point = -1;
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).type == FormatTokens.EXP) exp = i;
			else if (tokens.get(i).type == FormatTokens.POINT && exp < 0) point = i;
		}
		int mantEnd = point >= 0 ? point : exp;
		int intPh = 0, decPh = 0, expPh = 0;
		for (int i = 0; i < tokens.size(); i++) {
			if (!isDigit(tokens.get(i).type)) continue;
			if (i < mantEnd) intPh++;
			else if (i < exp) decPh++;
			else expPh++;
		}
		// Treats a mantissa with no integer placeholders as having one.
		intPh = Math.max(1, intPh);
		double d = a.doubleValue();
		int e = d == 0 ? 0 : (int) Math.floor(Math.log10(d));
		if (intPh > 1) {
			// With several integer placeholders, the exponent is floored to a multiple of their
			// count: "##0.0E+0" with 12345 gives e=3 and mantissa 12.3.
			e = Math.floorDiv(e, intPh) * intPh;
		}
		BigDecimal m = a.movePointLeft(e).setScale(decPh, RoundingMode.HALF_UP);
		// A mantissa rounded up to 10 to the power of the integer placeholders moves e one step:
		// "0.0E+0" with 9.99 becomes "1.0E+1".
		if (d != 0 && m.compareTo(BigDecimal.TEN.pow(intPh > 1 ? intPh : 1)) >= 0) {
			e += intPh > 1 ? intPh : 1;
			m = a.movePointLeft(e).setScale(decPh, RoundingMode.HALF_UP);
		}
		String[] mant = new String[tokens.size()];
		List<CompiledFormat.Token> head = tokens.subList(0, exp);
		// Lays out the mantissa through plain, using only the tokens before EXP, without grouping.
		plain(head, m, false, mant);
		System.arraycopy(mant, 0, slot, 0, exp);
		char sign = tokens.get(exp).c;
		String es = String.valueOf(Math.abs(e));
		while (es.length() < expPh) es = "0" + es;
		// A negative exponent always shows '-'; a positive one shows '+' only when the EXP token
		// holds '+'.
		slot[exp] = "E" + (e < 0 ? "-" : sign == '+' ? "+" : "");
		boolean first = true;
		// The whole exponent, zero-padded to the placeholder count, goes in the first placeholder
		// after EXP: "0.00E+00" with 12345 gives "1.23E+04".
		for (int i = exp + 1; i < tokens.size(); i++) {
			if (isDigit(tokens.get(i).type)) {
				slot[i] = first ? es : "";
				first = false;
			}
		}
	}

	/** Fills the slots of a fraction; returns false when it shows as zero (no sign). */
	private static boolean fraction(List<CompiledFormat.Token> tokens, double a, String[] slot) {
		int slash = -1;
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).type == FormatTokens.SLASH) {
				slash = i;
				break;
			}
		}
		// numerator: the run of placeholders just before the slash
		int numStart = slash;
		while (numStart > 0 && isDigit(tokens.get(numStart - 1).type)) numStart--;
		boolean hasWhole = false;
		for (int i = 0; i < numStart; i++) {
			if (isDigit(tokens.get(i).type)) hasWhole = true;
		}
		int denPh = 0;
		int fixed = 0;
		for (int i = slash + 1; i < tokens.size(); i++) {
			if (isDigit(tokens.get(i).type)) denPh++;
			else if (tokens.get(i).type == FormatTokens.DENOMINATOR) fixed = tokens.get(i).count;
		}
		// With no whole-number placeholders, the whole value goes into the numerator: "?/?" with
		// 1.5 gives "3/2".
		double whole = hasWhole ? Math.floor(a) : 0;
		double f = a - whole;
		long num, den;
		if (fixed > 0) {
			den = fixed;
			num = Math.round(f * den);
		} else {
			// Tries each denominator up to the largest the placeholders can hold. A later one
			// replaces the best only when it is better by more than 1e-12, so the smaller
			// denominator wins a tie. Example: 0.333 with "# ?/?" gives 1/3.
			long max = (long) Math.pow(10, Math.max(1, denPh)) - 1;
			long bestN = 0, bestD = 1;
			double bestErr = Double.MAX_VALUE;
			for (long d = 1; d <= max; d++) {
				long n = Math.round(f * d);
				double err = Math.abs(f - (double) n / d);
				if (err < bestErr - 1e-12) {
					bestErr = err;
					bestN = n;
					bestD = d;
				}
			}
			num = bestN;
			den = bestD;
		}
		// Rounding can carry the fraction into a whole: 0.999 with "# ?/?" gives n=d=1, which
		// becomes whole 1 and numerator 0.
		if (hasWhole && num == den) {
			whole += 1;
			num = 0;
		}
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).type == FormatTokens.GROUP) slot[i] = "";
		}
		if (hasWhole) {
			String[] w = new String[numStart];
			List<CompiledFormat.Token> head = tokens.subList(0, numStart);
			boolean nonZero = plain(head, BigDecimal.valueOf(whole), false, w);
			for (int i = 0; i < numStart; i++) {
				if (w[i] != null) slot[i] = w[i];
			}
			// When the whole is zero and a fraction is shown, its zeros are removed: "# ?/?" with
			// 0.5 gives "1/2", not "0 1/2".
			if (!nonZero && num != 0) {
				// a fraction alone: no "0" before it
				for (int i = 0; i < numStart; i++) {
					if (isDigit(tokens.get(i).type)) slot[i] = slot[i].replace('0', ' ').trim();
				}
			}
		}
		// A whole number with no fraction blanks the numerator, slash and denominator, so "# ?/?"
		// with 2 gives "2" followed by spaces.
		boolean blank = hasWhole && num == 0;
		// numerator, right-aligned in its placeholders
		String ns = blank ? "" : String.valueOf(num);
		int numPh = slash - numStart;
		for (int i = slash - 1, k = ns.length() - 1; i >= numStart; i--) {
			byte type = tokens.get(i).type;
			if (k >= 0) {
				slot[i] = String.valueOf(ns.charAt(k--));
				if (i == numStart && k >= 0) slot[i] = ns.substring(0, k + 1) + slot[i];
			} else {
				// When padding a blank fraction every placeholder is a space; otherwise '0' gives
				// "0", '#' nothing, and '?' a space.
				slot[i] = blank || type != FormatTokens.ZERO ? (type == FormatTokens.HASH && !blank ? "" : " ") : "0";
			}
		}
		slot[slash] = blank ? " " : "/";
		String ds = blank ? "" : String.valueOf(den);
		int k = 0;
		for (int i = slash + 1; i < tokens.size(); i++) {
			byte type = tokens.get(i).type;
			if (type == FormatTokens.DENOMINATOR) {
				slot[i] = blank ? " ".repeat(String.valueOf(tokens.get(i).count).length()) : ds;
			} else if (isDigit(type)) {
				// The denominator is left-aligned, and the last placeholder takes any digits that
				// do not fit.
				if (k < ds.length() && k == denPh - 1) {
					slot[i] = ds.substring(k);
					k = ds.length();
				} else if (k < ds.length()) {
					slot[i] = String.valueOf(ds.charAt(k++));
				} else {
					slot[i] = type == FormatTokens.ZERO && !blank ? "0" : type == FormatTokens.HASH ? "" : " ";
				}
			}
		}
		if (numPh == 0 && !blank) {
			slot[slash] = "/";
		}
		return whole != 0 || num != 0;
	}

	private void formatDate(CompiledFormat.Section s, double v, StringBuilder out, boolean noFill) {
		boolean ampm = false;
		int fracDigits = 0;
		for (CompiledFormat.Token t : s.tokens) {
			if (t.type == FormatTokens.DATE && (t.c == 'a' || t.c == 'p')) ampm = true;
			if (t.type == FormatTokens.DATE && t.c == 'f') fracDigits = Math.max(fracDigits, t.count);
		}
		// Rounds once to the finest unit shown, so 0.99999999 with "h:mm:ss" carries into the next
		// day instead of showing 60 seconds. Example: 1.5 gives day 1 and 12:00:00.
		long unit = (long) Math.pow(10, fracDigits);
		long total = Math.round(v * 86400L * unit);
		long days = Math.floorDiv(total, 86400L * unit);
		long rest = total - days * 86400L * unit;
		long secs = rest / unit;
		long sub = rest % unit;
		LocalDate date = TextUtil.fromSerial(days);
		int hour = (int) (secs / 3600), minute = (int) (secs / 60 % 60), second = (int) (secs % 60);
		DateFormatSymbols names = converter.dateSymbols;
		for (CompiledFormat.Token t : s.tokens) {
			if (t.type != FormatTokens.DATE) {
				literal(t, out, noFill);
				continue;
			}
			int n = t.count;
			switch (t.c) {
				case 'y':
				case 'b': {
					// 'b', or the Buddhist era flag, adds 543 to the year; two letters or fewer
					// show the last two digits.
					int year = date.getYear() + (t.c == 'b' || LocaleFlags.buddhistEra ? 543 : 0);
					out.append(n <= 2 ? pad(year % 100, 2) : String.valueOf(year));
					break;
				}
				case 'm': {
					int m = date.getMonthValue();
					// One or two letters give the padded number, three the short name, four the
					// full name, and five or more the full name's first letter.
					if (n <= 2) out.append(pad(m, n));
					else if (n == 3) out.append(names.getShortMonths()[m - 1]);
					else if (n == 4) out.append(names.getMonths()[m - 1]);
					else out.append(names.getMonths()[m - 1].charAt(0));
					break;
				}
				case 'd': {
					// getDayOfWeek runs from Monday 1 to Sunday 7, so % 7 maps Sunday to 0 and
					// Monday to 1.
					int dow = date.getDayOfWeek().getValue() % 7;
					if (n <= 2) out.append(pad(date.getDayOfMonth(), n));
					else if (n == 3) out.append(names.getShortWeekdays()[dow]);
					else out.append(names.getWeekdays()[dow]);
					break;
				}
				case 'h': {
					int h = hour;
					// Any AM/PM token switches to a 12-hour clock, where hours 0 and 12 both show
					// 12.
					if (ampm) {
						h = h % 12;
						if (h == 0) h = 12;
					}
					out.append(pad(h, Math.min(n, 2)));
					break;
				}
				case 'M':
					out.append(pad(minute, Math.min(n, 2)));
					break;
				case 's':
					out.append(pad(second, Math.min(n, 2)));
					break;
				case 'f':
					out.append(DecimalFormatSymbols.getDecimalSeparator());
					// Keeps the first n of the fracDigits rounded digits: with fracDigits 3, n 1
					// and sub 456, it writes the separator and then "4".
					out.append(pad((int) (sub / (long) Math.pow(10, fracDigits - n)), n));
					break;
				case 'a':
					out.append(hour < 12 ? "AM" : "PM");
					break;
				case 'p':
					out.append(t.flag == 1 ? (hour < 12 ? "a" : "p") : (hour < 12 ? "A" : "P"));
					break;
				case 'H':
					// Elapsed hours count the days too: 1.5 with "[h]" shows 36.
					out.append(pad((int) (days * 24 + hour), n));
					break;
				case 'N':
					out.append(pad((int) ((days * 24 + hour) * 60 + minute), n));
					break;
				case 'S':
					out.append(pad((int) (((days * 24 + hour) * 60 + minute) * 60 + second), n));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Pads with leading zeros only; a value longer than width is never cut.
	 */
	private static String pad(int value, int width) {
		String s = String.valueOf(value);
		while (s.length() < width) s = "0" + s;
		return s;
	}
}
