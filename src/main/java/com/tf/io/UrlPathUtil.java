package com.tf.io;

/**
 * Turns the paths the program keeps (with backslashes, spaces and other characters a URL cannot
 * hold) into URL strings.
 */
public final class UrlPathUtil {

	private UrlPathUtil() {
	}

	/**
	 * The path as a URL string: backslashes become slashes, tabs are dropped, and characters a
	 * URL cannot hold (spaces, non-ASCII ...) are percent-encoded as UTF-8. A '%' already followed
	 * by two hex digits is kept as an escape.
	 */
	public static String toUrlString(String path) {
		String p = path.replace('\\', '/').replace("\t", "");
		StringBuilder sb = new StringBuilder(p.length() + 16);
		byte[] bytes;
		try {
			bytes = p.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if (b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2])) {
				sb.append('%');
			} else if (b > 0x20 && b < 0x7F && b != '"' && b != '<' && b != '>' && b != '%'
					&& b != '{' && b != '}' && b != '|' && b != '^' && b != '`') {
				sb.append((char) b);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
	}
}
