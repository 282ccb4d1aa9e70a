package com.tf.common.i18n;

import java.util.Locale;

/**
 * The legacy (ANSI) encoding of each language, the one binary Office files use for byte strings.
 */
public final class EncodingTable {

	private EncodingTable() {
	}

	public static Locale getDefaultLocale() {
		return CurrentLocale.getLocale();
	}

	/** The Java name of the locale's ANSI encoding, or null when it has none of its own. */
	public static String getEncoding(Locale locale) {
		int codePage = CodePageUtil.getCodePage(locale);
		return codePage == 0 ? null : CodePageUtil.getEncoding(codePage);
	}
}
