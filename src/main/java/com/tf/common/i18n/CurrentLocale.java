package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locale the program currently formats and parses with.
 */
public final class CurrentLocale {

	public static final Locale SPANISH = new Locale("es", "");
	public static final Locale ICELANDIC = new Locale("is", "");
	public static final Locale PORTUGUESE = new Locale("pt", "");
	public static final Locale BRAZIL = new Locale("pt", "BR");

	private static Locale locale;

	private CurrentLocale() {
	}

	/** Returns the current locale; the JVM's default until one is set. */
	public static Locale getLocale() {
		Locale l = locale;
		return l != null ? l : Locale.getDefault();
	}

	/** Same as {@link #getLocale()}. */
	public static Locale getDefault() {
		return getLocale();
	}

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
	}

	public static Locale get() {
		return getLocale();
	}

	/** The locale numbers and dates are formatted in. */
	public static Locale getFormatLocale() {
		return getLocale();
	}

	/** The locale text is typed in. */
	public static Locale getInputLocale() {
		return getLocale();
	}

	/** The language code of the current locale ("ko", "en" ...). */
	public static String getLanguage() {
		return getLocale().getLanguage();
	}

	/** Whether the locale writes in an East Asian script (Chinese, Japanese, Korean). */
	public static boolean isAsian(Locale l) {
		String lang = l == null ? "" : l.getLanguage();
		return "ko".equals(lang) || "ja".equals(lang) || "zh".equals(lang);
	}
}
