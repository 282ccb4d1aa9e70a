package com.tf.spreadsheet.doc.format;

/**
 * The calendar and digit settings the locale part ([$-lcid]) of the format being applied asks
 * for. The formatter sets them; the converter clears them after each value.
 */
public final class LocaleFlags {

	public static boolean hijriCalendar;
	public static boolean hebrewCalendar;
	public static boolean japaneseEra;
	public static boolean koreanEra;
	public static boolean taiwanEra;
	public static boolean digitSubstitution;
	public static boolean thaiDigits;
	public static boolean thaiCalendar;
	public static boolean buddhistEra;

	/** Whether typed formats take the locale's currency sign as the currency token. */
	private static boolean localeCurrency;

	private LocaleFlags() {
	}

	public static boolean usesLocaleCurrency() {
		return localeCurrency;
	}

	public static void setLocaleCurrency(boolean value) {
		localeCurrency = value;
	}
}
