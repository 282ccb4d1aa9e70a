package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File helpers of the save actions.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * A stream that writes the file, its folder made when missing; the bytes take the file's
	 * place when the stream is closed (TransactionalOutputStream).
	 *
	 * @throws IllegalStateException when the file cannot be written
	 */
	public static OutputStream openOutputStream(File file) {
		try {
			return new FileObject(file.getPath()).openOutputStream();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
