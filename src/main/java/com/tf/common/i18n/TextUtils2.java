package com.tf.common.i18n;

import java.util.Locale;

/**
 * Font names of text: the default font of a language, and the font a name stands for.
 */
public final class TextUtils2 {
	/** Default fonts of the East Asian languages, as the Office programs name them. */
	public static final String KOREAN_FONT = "\ub9d1\uc740 \uace0\ub515";
	public static final String JAPANESE_FONT = "\uff2d\uff33 \uff30\u30b4\u30b7\u30c3\u30af";
	public static final String SIMPLIFIED_CHINESE_FONT = "\u5b8b\u4f53";
	public static final String TRADITIONAL_CHINESE_FONT = "\u65b0\u7d30\u660e\u9ad4";
	public static final String LATIN_FONT = "Arial";

	private TextUtils2() {
	}

	/** The font new text of the locale's language is written in. */
	public static String getDefaultFontName(Locale locale) {
		String lang = locale == null ? "" : locale.getLanguage();
		if ("ko".equals(lang)) return KOREAN_FONT;
		if ("ja".equals(lang)) return JAPANESE_FONT;
		if ("zh".equals(lang)) {
			String country = locale.getCountry();
			return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? TRADITIONAL_CHINESE_FONT : SIMPLIFIED_CHINESE_FONT;
		}
		return LATIN_FONT;
	}

	/**
	 * The font a name stands for: a theme font reference ("+mn-lt", "+mj-ea" ...) or no name at
	 * all stands for the current locale's default font; any other name stands for itself.
	 */
	public static String mapFontName(String name) {
		if (name == null || name.length() == 0 || name.startsWith("+")) {
			return getDefaultFontName(CurrentLocale.getLocale());
		}
		return name;
	}
}
