package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Text and number helpers of the spreadsheet model.
 */
public final class TextUtil {

	/** The rows and columns a sheet can hold. */
	public static final int MAX_ROWS = 1048576;
	public static final int MAX_COLS = 16384;

	private static final LocalDate EPOCH = LocalDate.of(1899, 12, 30);

	private TextUtil() {
	}

	/** Returns the range of a whole sheet. */
	/** The index of a sheet in its workbook. */
	public static int getSheetIndex(Worksheet sheet) {
		return sheet.getIndex();
	}

	/** The sheet's name as a reference writes it: quoted when it is not a plain word. */
	public static String toReference(Worksheet sheet) {
		String name = sheet.getName();
		if (name.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			return name;
		}
		return "'" + name.replace("'", "''") + "'";
	}

	/** Mirrors x across a width for right-to-left sheets: the span [x, x + size) becomes [width - x - size, width - x). */
	public static float mirror(float x, float size, float width) {
		return width - x - size;
	}

	public static CellRange getSheetRange(Worksheet sheet) {
		return new CellRange(0, 0, MAX_ROWS - 1, MAX_COLS - 1);
	}

	/** Parses a number as a user or a formula writes it ("12", "-1.5e3", "50%"); null if it is none. */
	public static Double parseNumber(String text) {
		String s = text.trim();
		if (s.isEmpty()) {
			return null;
		}
		double scale = 1;
		if (s.endsWith("%")) {
			s = s.substring(0, s.length() - 1).trim();
			scale = 0.01;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= '0' && c <= '9') && c != '.' && c != '-' && c != '+' && c != 'e' && c != 'E') {
				return null;
			}
		}
		try {
			return Double.valueOf(Double.parseDouble(s) * scale);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Returns a number as the General format writes it: up to 15 significant digits, no exponent below 1e15. */
	public static String toGeneralText(double d) {
		if (d == 0) {
			return "0";
		}
		BigDecimal b = new BigDecimal(d).round(new MathContext(15)).stripTrailingZeros();
		if (Math.abs(d) >= 1e15 || Math.abs(d) < 1e-9) {
			return b.toString();
		}
		return b.toPlainString();
	}

	/** Returns the serial number of a date (day 1 is 1900-01-01, with the 1900-02-29 the formats count). */
	public static double toSerial(int year, int month, int day) {
		if (year < 1900) {
			year += 1900;
		}
		LocalDate d = LocalDate.of(year, 1, 1).plusMonths(month - 1).plusDays(day - 1);
		long days = ChronoUnit.DAYS.between(EPOCH, d);
		if (d.isBefore(LocalDate.of(1900, 3, 1))) {
			days--;
		}
		return days;
	}

	/** Returns the date of a serial number (its whole part). */
	public static LocalDate fromSerial(double serial) {
		long days = (long) Math.floor(serial);
		if (days < 61) {
			return days == 60 ? LocalDate.of(1900, 2, 28) : EPOCH.plusDays(days + 1);
		}
		return EPOCH.plusDays(days);
	}

	/** Returns a regular expression for a criterion with the wildcards * and ? (~ escapes). */
	public static String wildcardToRegex(String pattern) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '~' && i + 1 < pattern.length()) {
				sb.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else if (c == '*') {
				sb.append(".*");
			} else if (c == '?') {
				sb.append('.');
			} else {
				sb.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.toString();
	}

	/** Whether the text has a char beyond Latin-1 (the binary formats then write it 16-bit). */
	public static boolean needsUnicode(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0xff) {
				return true;
			}
		}
		return false;
	}

	/** Replaces every ASCII digit by the Arabic-Indic digit of the same value. */
	public static String substituteDigits(char[] text) {
		char[] out = text.clone();
		for (int i = 0; i < out.length; i++) {
			if (out[i] >= '0' && out[i] <= '9') {
				out[i] = (char) ('\u0660' + (out[i] - '0'));
			}
		}
		return new String(out);
	}

	/**
	 * Replaces the ASCII digits by Arabic-Indic ones only in the runs that follow right-to-left
	 * letters (U+0590..U+08FF); digits in left-to-right text stay.
	 */
	public static String substituteDigitsInText(char[] text) {
		char[] out = text.clone();
		boolean rtl = false;
		for (int i = 0; i < out.length; i++) {
			char c = out[i];
			if (c >= '\u0590' && c <= '\u08ff') {
				rtl = true;
			} else if (Character.isLetter(c)) {
				rtl = false;
			} else if (rtl && c >= '0' && c <= '9') {
				out[i] = (char) ('\u0660' + (c - '0'));
			}
		}
		return new String(out);
	}
}
