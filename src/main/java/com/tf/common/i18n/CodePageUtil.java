package com.tf.common.i18n;

import java.util.Locale;

/**
 * Windows code pages of languages and their Java encodings.
 */
public final class CodePageUtil {

	private CodePageUtil() {
	}

	/** The Windows ANSI code page of the locale, 1252 for western languages. */
	public static int getCodePage(Locale locale) {
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		if ("ko".equals(lang)) return 949;
		if ("ja".equals(lang)) return 932;
		if ("zh".equals(lang)) {
			return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
					|| "Hant".equals(locale.getScript()) ? 950 : 936;
		}
		if ("th".equals(lang)) return 874;
		if ("ru".equals(lang) || "uk".equals(lang) || "be".equals(lang) || "bg".equals(lang) || "sr".equals(lang)) return 1251;
		if ("pl".equals(lang) || "cs".equals(lang) || "sk".equals(lang) || "hu".equals(lang) || "hr".equals(lang)
				|| "ro".equals(lang) || "sl".equals(lang)) return 1250;
		if ("el".equals(lang)) return 1253;
		if ("tr".equals(lang)) return 1254;
		if ("he".equals(lang) || "iw".equals(lang)) return 1255;
		if ("ar".equals(lang) || "fa".equals(lang)) return 1256;
		if ("lt".equals(lang) || "lv".equals(lang) || "et".equals(lang)) return 1257;
		if ("vi".equals(lang)) return 1258;
		return 1252;
	}

	/** The code page of the current locale. */
	public static int getSystemCodePage() {
		return getCodePage(CurrentLocale.getLocale());
	}

	/** The Java encoding of a Windows code page. */
	public static String getEncoding(int codePage) {
		switch (codePage) {
		case 949: return "MS949";
		case 932: return "MS932";
		case 936: return "GBK";
		case 950: return "MS950";
		case 1200: return "UTF-16LE";
		case 65001: return "UTF-8";
		case 10000: return "MacRoman";
		default: return "windows-" + codePage;
		}
	}
}
