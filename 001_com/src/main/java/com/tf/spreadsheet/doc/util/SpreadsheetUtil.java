package com.tf.spreadsheet.doc.util;

/**
 * Char array helpers.
 */
public final class SpreadsheetUtil {

	private SpreadsheetUtil() {
	}

	/** Whether the chars from offset start with the text. */
	public static boolean regionMatches(char[] chars, int offset, String text) {
		if (text == null || text.isEmpty() || offset < 0 || offset + text.length() > chars.length) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (chars[offset + i] != text.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the chars from offset start with the text, case ignored. */
	public static boolean regionMatchesIgnoreCase(char[] chars, int offset, String text) {
		if (text == null || text.isEmpty() || offset < 0 || offset + text.length() > chars.length) {
			return false;
		}
		return new String(chars, offset, text.length()).equalsIgnoreCase(text);
	}
}
