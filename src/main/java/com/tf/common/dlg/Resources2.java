package com.tf.common.dlg;

import com.tf.common.i18n.CurrentLocale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Texts of the dialogs by key. "IDMS_LANG_<lcid in hex>" names a language by its Windows language
 * id (LCID): the name in the current locale, then the name in the language itself.
 */
public final class Resources2 {
	private static final String LANG_PREFIX = "IDMS_LANG_";
	private static final Map<Integer, String> LANGUAGES = new HashMap<Integer, String>();

	static {
		// Primary language ids (the low 10 bits of an LCID) and full LCIDs.
		Object[][] table = {
			{ 0x01, "ar" }, { 0x04, "zh" }, { 0x05, "cs" }, { 0x06, "da" }, { 0x07, "de" },
			{ 0x08, "el" }, { 0x09, "en" }, { 0x0A, "es" }, { 0x0B, "fi" }, { 0x0C, "fr" },
			{ 0x0D, "he" }, { 0x0E, "hu" }, { 0x0F, "is" }, { 0x10, "it" }, { 0x11, "ja" },
			{ 0x12, "ko" }, { 0x13, "nl" }, { 0x14, "no" }, { 0x15, "pl" }, { 0x16, "pt" },
			{ 0x18, "ro" }, { 0x19, "ru" }, { 0x1A, "hr" }, { 0x1B, "sk" }, { 0x1D, "sv" },
			{ 0x1E, "th" }, { 0x1F, "tr" }, { 0x21, "id" }, { 0x22, "uk" }, { 0x2A, "vi" },
			{ 0x0401, "ar-SA" }, { 0x0404, "zh-TW" }, { 0x0407, "de-DE" }, { 0x0409, "en-US" },
			{ 0x040C, "fr-FR" }, { 0x0410, "it-IT" }, { 0x0411, "ja-JP" }, { 0x0412, "ko-KR" },
			{ 0x0416, "pt-BR" }, { 0x0419, "ru-RU" }, { 0x0804, "zh-CN" }, { 0x0809, "en-GB" },
			{ 0x080A, "es-MX" }, { 0x0816, "pt-PT" }, { 0x0C0A, "es-ES" }, { 0x0C04, "zh-HK" },
		};
		for (Object[] row : table) {
			LANGUAGES.put((Integer) row[0], (String) row[1]);
		}
	}

	private Resources2() {
	}

	/**
	 * The texts of the key.
	 *
	 * @throws MissingResourceException when there are none
	 */
	public static String[] getStringArray(String key) {
		Locale language = language(key);
		Locale current = CurrentLocale.getLocale();
		String name = language.getDisplayName(current);
		String nativeName = language.getDisplayName(language);
		if (nativeName.length() == 0 || nativeName.equals(name)) {
			return new String[] { name };
		}
		return new String[] { name, nativeName };
	}

	/**
	 * The text of the key.
	 *
	 * @throws MissingResourceException when there is none
	 */
	public static String getString(String key) {
		return getStringArray(key)[0];
	}

	private static Locale language(String key) {
		if (key.startsWith(LANG_PREFIX)) {
			try {
				int lcid = Integer.parseInt(key.substring(LANG_PREFIX.length()), 16);
				String tag = LANGUAGES.get(Integer.valueOf(lcid));
				if (tag == null) {
					tag = LANGUAGES.get(Integer.valueOf(lcid & 0x3FF));
				}
				if (tag != null) {
					return Locale.forLanguageTag(tag);
				}
			} catch (NumberFormatException e) {
				// not a language key
			}
		}
		throw new MissingResourceException("no text for " + key, Resources2.class.getName(), key);
	}
}
