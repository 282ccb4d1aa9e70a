package com.tf.thinkdroid.common.util;

import android.content.Context;

import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds where a document keeps its summary properties, by the first bytes of its file.
 */
public final class PropertySourceResolver {

	/** An OLE2 compound file (doc, xls, ppt...): the summary information streams. */
	public static final int OLE2 = 1;

	/** An Open XML package (docx, xlsx, pptx...): the core properties part. */
	public static final int OPEN_XML = 2;

	/** Anything else: only the file's own facts. */
	public static final int NONE = 0;

	private static final byte[] OLE2_SIGNATURE = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };

	private static final byte[] ZIP_SIGNATURE = { 'P', 'K', 3, 4 };

	public static int resolve(RoBinary binary, String unmanagedPath, Context context) throws IOException {
		if (binary == null) {
			return NONE;
		}
		byte[] head = new byte[8];
		InputStream in = binary.createInputStream();
		int read = 0;
		try {
			int n;
			while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
				read += n;
			}
		} finally {
			in.close();
		}
		if (startsWith(head, read, OLE2_SIGNATURE)) {
			return OLE2;
		}
		if (startsWith(head, read, ZIP_SIGNATURE)) {
			return OPEN_XML;
		}
		return NONE;
	}

	private static boolean startsWith(byte[] head, int length, byte[] signature) {
		if (length < signature.length) {
			return false;
		}
		for (int i = 0; i < signature.length; i++) {
			if (head[i] != signature[i]) {
				return false;
			}
		}
		return true;
	}
}
