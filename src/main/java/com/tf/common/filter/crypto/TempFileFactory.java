package com.tf.common.filter.crypto;

import java.io.File;
import java.io.IOException;

/**
 * Working files of the crypto filters, in the folder set by setDirectory (the system's temporary
 * folder until then).
 */
public final class TempFileFactory {
	private static File directory;

	private TempFileFactory() {
	}

	public static synchronized void setDirectory(File dir) {
		directory = dir;
	}

	/**
	 * A new empty file named prefix...suffix.
	 *
	 * @throws IllegalStateException when the file cannot be made
	 */
	public static synchronized File createTempFile(String prefix, String suffix) {
		try {
			if (directory != null && !directory.exists()) {
				directory.mkdirs();
			}
			return File.createTempFile(prefix, "." + suffix, directory);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
