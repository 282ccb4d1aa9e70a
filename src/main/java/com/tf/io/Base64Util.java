package com.tf.io;

import java.nio.charset.Charset;

/**
 * Base64 (RFC 4648) of texts, as HTTP basic authentication needs them.
 */
public final class Base64Util {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private Base64Util() {
	}

	/** The Base64 of the text's UTF-8 bytes. */
	public static String encode(String text) {
		return encode(text.getBytes(UTF8));
	}

	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	/** The bytes of a Base64 text. */
	public static byte[] decode(String base64) {
		return java.util.Base64.getDecoder().decode(base64);
	}
}
