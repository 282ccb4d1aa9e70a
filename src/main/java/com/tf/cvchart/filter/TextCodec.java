package com.tf.cvchart.filter;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the texts of chart records: 16-bit little-endian chars, or one byte a char for Latin-1
 * text.
 */
public final class TextCodec {

	private TextCodec() {
	}

	public static byte[] encode(String text, boolean wide) {
		return text.getBytes(wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
	}
}
