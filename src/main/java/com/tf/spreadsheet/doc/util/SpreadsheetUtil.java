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

	/** Whether all the bits of a mask are set in flags. */
	public static boolean isFlagSet(short flags, short mask) {
		return (flags & mask) == mask;
	}

	/** Sets or clears the bits of a mask in flags. */
	public static short setFlag(short flags, short mask, boolean on) {
		return (short) (on ? flags | mask : flags & ~mask);
	}

	public static boolean isBitSet(int flags, short mask) {
		return (flags & mask) == mask;
	}

	public static int setBit(int flags, short mask, boolean on) {
		return on ? flags | mask : flags & ~mask;
	}

	/**
	 * Whether two characters are the same when full-width forms count as their plain ones (an
	 * '=' typed on a full-width keyboard starts a formula too).
	 */
	public static boolean isSameChar(char a, char b) {
		return toHalfWidth(a) == toHalfWidth(b);
	}

	private static char toHalfWidth(char c) {
		return c >= '\uFF01' && c <= '\uFF5E' ? (char) (c - 0xFEE0) : c == '\u3000' ? ' ' : c;
	}
}
