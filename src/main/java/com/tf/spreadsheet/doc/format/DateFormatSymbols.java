package com.tf.spreadsheet.doc.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date and time conventions of a locale for format codes: the letters of the date parts, the
 * date separator, the month and day names and the default formats.
 */
public class DateFormatSymbols {

	private final Locale locale;
	private final java.text.DateFormatSymbols names;
	private final char dateSeparator;
	private final String shortDate;

	/** The symbols of the default locale. */
	public DateFormatSymbols() {
		this(Locale.getDefault());
	}

	public DateFormatSymbols(Locale locale) {
		this.locale = locale;
		this.names = java.text.DateFormatSymbols.getInstance(locale);
		String pattern = "M/d/yyyy";
		DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		if (f instanceof SimpleDateFormat && !locale.getLanguage().isEmpty() && !locale.equals(Locale.US)) {
			pattern = ((SimpleDateFormat) f).toPattern();
		}
		char sep = '/';
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == 'y') {
				if (code.length() == 0 || code.charAt(code.length() - 1) != 'y') {
					code.append("yyyy");
				}
			} else if (c == 'M' || c == 'L') {
				code.append('m');
			} else if (c == 'd') {
				code.append('d');
			} else if (c == '\'') {
				// quoted literal letters are dropped
			} else if (!Character.isLetter(c)) {
				if (c != ' ' && sep == '/' && code.length() > 0) {
					sep = c;
				}
				code.append(c == ' ' ? "\\ " : c == '/' ? "/" : "\\" + c);
			}
		}
		this.dateSeparator = sep;
		this.shortDate = code.toString();
	}

	/** The short date, the General number and the time format of the locale. */
	public String[] getDefaultFormats() {
		return new String[] {shortDate, "General", "h:mm:ss"};
	}

	public char getYearChar() {
		return 'y';
	}

	public char getMonthChar() {
		return 'm';
	}

	public char getDayChar() {
		return 'd';
	}

	public char getHourChar() {
		return 'h';
	}

	public char getMinuteChar() {
		return 'm';
	}

	public char getSecondChar() {
		return 's';
	}

	public char getDateSeparator() {
		return dateSeparator;
	}

	public String[] getMonths() {
		return names.getMonths();
	}

	public String[] getShortMonths() {
		return names.getShortMonths();
	}

	/** Day names, Sunday first. */
	public String[] getWeekdays() {
		String[] w = names.getWeekdays();
		String[] out = new String[7];
		System.arraycopy(w, 1, out, 0, 7);
		return out;
	}

	public String[] getShortWeekdays() {
		String[] w = names.getShortWeekdays();
		String[] out = new String[7];
		System.arraycopy(w, 1, out, 0, 7);
		return out;
	}

	public Locale getLocale() {
		return locale;
	}
}
