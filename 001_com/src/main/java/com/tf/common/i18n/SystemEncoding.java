package com.tf.common.i18n;

/**
 * The platform's default character encoding.
 */
public final class SystemEncoding {

	private SystemEncoding() {
	}

	public static String getDefaultEncoding() {
		return java.nio.charset.Charset.defaultCharset().name();
	}
}
