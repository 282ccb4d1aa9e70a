package com.tf.common.i18n;

/**
 * The encoding used where a locale has none of its own.
 */
public final class SystemEncoding {

	private SystemEncoding() {
	}

	public static String getDefaultEncoding() {
		return "windows-1252";
	}
}
