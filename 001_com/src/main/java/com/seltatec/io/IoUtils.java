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
}
