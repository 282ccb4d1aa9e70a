package com.tf.common.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Facts about document files that their first bytes or their kind tell.
 */
public final class SchemeUtils {
	/** Kinds of working copies of a document, for getExtension. */
	public static final int TEMP_FILE = 0;
	public static final int AUTOSAVE_FILE = 1;
	public static final int BACKUP_FILE = 2;

	private static final String[] EXTENSIONS = { ".tmp", ".asv", ".bak" };

	private static final byte[] OLE2_SIGNATURE = {
		(byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, (byte) 0x1A, (byte) 0xE1 };

	private SchemeUtils() {
	}

	/** The file name extension of that kind of working copy, or null for an unknown kind. */
	public static String getExtension(int kind) {
		if (kind < 0 || kind >= EXTENSIONS.length) {
			return null;
		}
		return EXTENSIONS[kind];
	}

	/**
	 * Whether a document that should be an Office Open XML package (a zip file) is an encrypted
	 * package instead: password-protected packages are OLE2 compound files. Reads the first
	 * 8 bytes of the stream.
	 */
	public static boolean isEncryptedPackage(InputStream in) throws IOException {
		byte[] head = new byte[OLE2_SIGNATURE.length];
		int total = 0;
		while (total < head.length) {
			int n = in.read(head, total, head.length - total);
			if (n < 0) {
				return false;
			}
			total += n;
		}
		for (int i = 0; i < head.length; i++) {
			if (head[i] != OLE2_SIGNATURE[i]) {
				return false;
			}
		}
		return true;
	}
}
