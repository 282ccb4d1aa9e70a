package com.tf.common.i18n;

import java.util.Locale;

/**
 * Locale helpers.
 */
public final class LocaleUtil {

	private LocaleUtil() {
	}

	public static Locale getDefaultLocale() {
		return CurrentLocale.getLocale();
	}

	public static Locale getLocale() {
		return CurrentLocale.getLocale();
	}

	/**
	 * Whether the locale falls under the pattern: same language, and the same country where the
	 * pattern names one (Locale.CHINESE matches zh_CN and zh_TW; TRADITIONAL_CHINESE only zh_TW).
	 */
	public static boolean matches(Locale locale, Locale pattern) {
		if (locale == null || pattern == null) {
			return false;
		}
		if (!locale.getLanguage().equals(pattern.getLanguage())) {
			return false;
		}
		return pattern.getCountry().length() == 0 || pattern.getCountry().equals(locale.getCountry());
	}
}
