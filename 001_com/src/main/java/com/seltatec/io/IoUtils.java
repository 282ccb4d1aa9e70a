package com.seltatec.io;

import java.io.Closeable;
import java.io.File;

/**
 * Stream and file helpers.
 */
public final class IoUtils {

	/** Closes, and ignores a failure; null is allowed. */
	public static void closeSilently(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception e) {
			// ignored
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
	public static void closeQuietly(Closeable c) {
		closeSilently(c);
	}

	/** Copies everything the input holds to the output; neither is closed. */
	public static long copyStream(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buf)) >= 0) {
			out.write(buf, 0, n);
			total += n;
		}
		return total;
	}
}
