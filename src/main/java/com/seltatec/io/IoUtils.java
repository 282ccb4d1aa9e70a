package com.seltatec.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

	/** Copies the whole stream; neither stream is closed. Returns the number of bytes copied. */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		return copy(in, out, -1);
	}

	/**
	 * Copies at most length bytes (all when length is negative); neither stream is closed.
	 * Returns the number of bytes copied.
	 */
	public static long copy(InputStream in, OutputStream out, long length) throws IOException {
		byte[] buf = new byte[8192];
		long left = length < 0 ? Long.MAX_VALUE : length;
		long total = 0;
		int n;
		while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
			out.write(buf, 0, n);
			left -= n;
			total += n;
		}
		return total;
	}

	/** Reads exactly length bytes into the buffer. */
	public static void readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
		int total = 0;
		while (total < length) {
			int n = in.read(buffer, offset + total, length - total);
			if (n < 0) {
				throw new EOFException("ended after " + total + " of " + length + " bytes");
			}
			total += n;
		}
	}

	/** Skips exactly count bytes. */
	public static void skipFully(InputStream in, long count) throws IOException {
		long left = count;
		while (left > 0) {
			long n = in.skip(left);
			if (n <= 0) {
				if (in.read() < 0) {
					throw new EOFException("ended " + left + " bytes before the offset");
				}
				n = 1;
			}
			left -= n;
		}
	}

	/** All bytes of the stream, which is not closed. */
	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	public static void close(InputStream in) {
		closeSilently(in);
	}

	public static long copyStream(InputStream in, OutputStream out) throws IOException {
		return copy(in, out);
	}
}
