package com.tf.common.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Windows language ids (LCID) of the languages documents are written in, and their locales.
 */
public final class LanguageCodes {
	private static final Map<Integer, Locale> LOCALES = new HashMap<Integer, Locale>();
	private static final Map<Locale, Integer> IDS = new HashMap<Locale, Integer>();

	static {
		Object[][] table = {
			{ 0x0401, "ar", "SA" }, { 0x0402, "bg", "BG" }, { 0x0403, "ca", "ES" }, { 0x0404, "zh", "TW" },
			{ 0x0405, "cs", "CZ" }, { 0x0406, "da", "DK" }, { 0x0407, "de", "DE" }, { 0x0408, "el", "GR" },
			{ 0x0409, "en", "US" }, { 0x040A, "es", "ES" }, { 0x040B, "fi", "FI" }, { 0x040C, "fr", "FR" },
			{ 0x040D, "he", "IL" }, { 0x040E, "hu", "HU" }, { 0x040F, "is", "IS" }, { 0x0410, "it", "IT" },
			{ 0x0411, "ja", "JP" }, { 0x0412, "ko", "KR" }, { 0x0413, "nl", "NL" }, { 0x0414, "no", "NO" },
			{ 0x0415, "pl", "PL" }, { 0x0416, "pt", "BR" }, { 0x0418, "ro", "RO" }, { 0x0419, "ru", "RU" },
			{ 0x041A, "hr", "HR" }, { 0x041B, "sk", "SK" }, { 0x041D, "sv", "SE" }, { 0x041E, "th", "TH" },
			{ 0x041F, "tr", "TR" }, { 0x0421, "id", "ID" }, { 0x0422, "uk", "UA" }, { 0x0424, "sl", "SI" },
			{ 0x0425, "et", "EE" }, { 0x0426, "lv", "LV" }, { 0x0427, "lt", "LT" }, { 0x0429, "fa", "IR" },
			{ 0x042A, "vi", "VN" }, { 0x0439, "hi", "IN" }, { 0x043E, "ms", "MY" },
			{ 0x0804, "zh", "CN" }, { 0x0807, "de", "CH" }, { 0x0809, "en", "GB" }, { 0x080A, "es", "MX" },
			{ 0x080C, "fr", "BE" }, { 0x0810, "it", "CH" }, { 0x0813, "nl", "BE" }, { 0x0814, "nn", "NO" },
			{ 0x0816, "pt", "PT" }, { 0x0C04, "zh", "HK" }, { 0x0C07, "de", "AT" }, { 0x0C09, "en", "AU" },
			{ 0x0C0A, "es", "ES" }, { 0x0C0C, "fr", "CA" }, { 0x1004, "zh", "SG" }, { 0x1009, "en", "CA" },
			{ 0x1409, "en", "NZ" }, { 0x1809, "en", "IE" }, { 0x1C09, "en", "ZA" },
		};
		for (Object[] row : table) {
			Integer id = (Integer) row[0];
			Locale locale = new Locale((String) row[1], (String) row[2]);
			LOCALES.put(id, locale);
			if (!IDS.containsKey(locale)) {
				IDS.put(locale, id);
			}
		}
	}

	private LanguageCodes() {
	}

	/**
	 * The locale of the language id, or null for an unknown one. An id known only by its primary
	 * language (the low 10 bits) gives that language's main locale.
	 */
	public static Locale toLocale(int lcid) {
		Locale locale = LOCALES.get(Integer.valueOf(lcid));
		if (locale == null) {
			locale = LOCALES.get(Integer.valueOf(0x0400 | (lcid & 0x3FF)));
		}
		return locale;
	}

	/** The language id of the locale (by language alone when the country is not known), or 0. */
	public static int toLanguageId(Locale locale) {
		Integer id = IDS.get(locale);
		if (id != null) {
			return id.intValue();
		}
		for (Map.Entry<Integer, Locale> e : LOCALES.entrySet()) {
			if ((e.getKey().intValue() & 0xFC00) == 0x0400 && e.getValue().getLanguage().equals(locale.getLanguage())) {
				return e.getKey().intValue();
			}
		}
		return 0;
	}
}
