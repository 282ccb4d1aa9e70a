/*
 * Answers whether a locale is among the known ones by testing its language code against a fixed
 * list.
 */
package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/**
 * The locales whose date and number conventions the formats know.
 */
public final class SupportedLocales {

	private static final String[] LANGUAGES = {"en", "ko", "ja", "zh", "de", "fr", "es", "it", "pt", "nl", "sv",
			"no", "da", "fi", "is", "el", "hu", "cs", "pl", "ru", "bg", "mk", "ro", "hr", "sk", "tr", "th"};

	private SupportedLocales() {
	}

	/**
	 * Only getLanguage() is compared, so "ko_KR" matches like "ko", and a null locale gives false.
	 */
	public static boolean isSupported(Locale locale) {
		if (locale == null) {
			return false;
		}
		for (String l : LANGUAGES) {
			if (l.equals(locale.getLanguage())) {
				return true;
			}
		}
		return false;
	}
}
