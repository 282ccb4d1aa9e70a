package com.tf.io;

import com.seltatec.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams of the places documents are read from and saved to.
 */
public final class CustomUrlUtil {

	private CustomUrlUtil() {
	}

	/**
	 * A stream that writes the target.
	 *
	 * @throws IllegalStateException when the target cannot be written
	 */
	public static OutputStream openOutputStream(OutputTarget target) {
		try {
			return target.openOutputStream();
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + target.getPath(), e);
		}
	}

	/**
	 * All bytes of the stream, which is closed; null for a null stream.
	 *
	 * @throws IllegalStateException when the stream fails
	 */
	public static byte[] toByteArray(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			return IoUtils.toByteArray(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * size bytes of the stream (all when size is negative); the stream stays open.
	 */
	public static byte[] readBytes(InputStream in, long size) throws IOException {
		if (size < 0) {
			return IoUtils.toByteArray(in);
		}
		byte[] bytes = new byte[(int) size];
		IoUtils.readFully(in, bytes, 0, bytes.length);
		return bytes;
	}
}
