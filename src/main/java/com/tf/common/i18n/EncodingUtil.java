package com.tf.common.i18n;

/**
 * The encoding byte strings are written in by default: the current locale's ANSI encoding.
 */
public final class EncodingUtil {

	private EncodingUtil() {
	}

	public static String getDefaultEncoding() {
		return CodePageUtil.getEncoding(CodePageUtil.getSystemCodePage());
	}
}
