package com.seltatec.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Read-only bytes of a document or a part of it, read again as often as needed.
 */
public abstract class RoBinary {

	public abstract InputStream createInputStream() throws IOException;

	public abstract long getSize();

	/** The file that holds these bytes, or null when they are not in a file. */
	public String getFilePath() {
		return null;
	}

	/**
	 * Copies the stream into the file; limit is the largest number of bytes copied, -1 for all.
	 * The stream is not closed.
	 */
	public static void copyToFile(InputStream in, File file, long limit) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long left = limit < 0 ? Long.MAX_VALUE : limit;
			int n;
			while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
				out.write(buf, 0, n);
				left -= n;
			}
		} finally {
			out.close();
		}
	}

	public static FileRoBinary fromFile(File file) {
		return new FileRoBinary(file);
	}

	/**
	 * Copies the stream into a new file of the session's working folder; the name is kept when
	 * given.
	 */
	public static RoBinary fromStream(InputStream in, DocumentSession session, String name) throws IOException {
		File file = session.createTempFile(name);
		copyToFile(in, file, -1);
		return new FileRoBinary(file);
	}

	public static RoBinary create(InputStream in, DocumentSession session, String name) throws IOException {
		return fromStream(in, session, name);
	}
}
