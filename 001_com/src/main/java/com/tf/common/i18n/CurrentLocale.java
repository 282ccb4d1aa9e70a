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
}
