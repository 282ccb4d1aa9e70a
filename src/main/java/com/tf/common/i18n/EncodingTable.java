package com.tf.common.i18n;

import java.util.Locale;

/**
 * The text encodings of the locales, for the old binary formats.
 */
public final class EncodingTable {

	private EncodingTable() {
	}

	public static Locale getDefaultLocale() {
		return CurrentLocale.getLocale();
	}

	/** The Windows code page of the locale's language, or null when it has none of its own. */
	public static String getEncoding(Locale locale) {
		String l = locale == null ? "" : locale.getLanguage();
		switch (l) {
			case "ko": return "MS949";
			case "ja": return "MS932";
			case "zh": return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry()) ? "MS950" : "MS936";
			case "ru": case "bg": case "uk": case "mk": return "windows-1251";
			case "el": return "windows-1253";
			case "tr": return "windows-1254";
			case "pl": case "cs": case "sk": case "hu": case "hr": case "ro": return "windows-1250";
			case "th": return "MS874";
			default: return null;
		}
	}
}
