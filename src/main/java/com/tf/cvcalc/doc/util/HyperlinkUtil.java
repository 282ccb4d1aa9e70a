package com.tf.cvcalc.doc.util;

import java.util.regex.Pattern;

/**
 * Reads the addresses users type for a cell's link.
 */
public final class HyperlinkUtil {

	private static final Pattern EMAIL = Pattern.compile("(?i)(mailto:)?[^@\\s/:]+@[^@\\s/:]+\\.[^@\\s/:]+");

	private HyperlinkUtil() {
	}

	/** The address without the spaces around it and with inner line breaks removed. */
	public static String normalize(String address) {
		return address == null ? null : address.replaceAll("[\\r\\n]", "").trim();
	}

	/** Whether the address starts with an apostrophe (a text kept as it is). */
	public static boolean hasQuotePrefix(String address) {
		return address != null && address.startsWith("'");
	}

	/** Whether the address is an e-mail address (with or without "mailto:"). */
	public static boolean isEmailAddress(String address) {
		return address != null && EMAIL.matcher(address).matches();
	}
}
