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

	/**
	 * A new stream over the bytes. A kind of binary overrides this or openStream.
	 */
	public InputStream createInputStream() throws IOException {
		return openStream();
	}

	/** The number of bytes. A kind of binary overrides this or size. */
	public int getSize() {
		return size();
	}

	/**
	 * A new stream over the bytes, from the first one.
	 *
	 * @throws IllegalStateException when the bytes cannot be reached (the file is gone)
	 */
	public InputStream openStream() {
		try {
			return createInputStream();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public InputStream getInputStream() {
		return openStream();
	}

	/** The number of bytes, as an int. */
	public int size() {
		return getSize();
	}

	/** The byte at offset. */
	public byte readByte(int offset) {
		return readBytes(offset, 1)[0];
	}

	/**
	 * size bytes from offset, or null when size is 0 or less.
	 *
	 * @throws IndexOutOfBoundsException when they are not all in the binary
	 */
	public byte[] readBytes(int offset, int size) {
		if (size <= 0) {
			return null;
		}
		if (offset < 0 || offset > size() - size) {
			throw new IndexOutOfBoundsException("offset: " + offset + ", size: " + size + ", binary size: " + size());
		}
		byte[] result = new byte[size];
		InputStream in = null;
		try {
			in = createInputStream();
			IoUtils.skipFully(in, offset);
			IoUtils.readFully(in, result, 0, size);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			IoUtils.closeSilently(in);
		}
		return result;
	}

	/** Writes all bytes to the stream, which stays open. */
	public void writeTo(OutputStream out) {
		InputStream in = null;
		try {
			in = createInputStream();
			IoUtils.copy(in, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			IoUtils.closeSilently(in);
		}
	}

	/** All bytes in a new array. */
	public byte[] getAllBytes() {
		int size = size();
		if (size == 0) {
			return new byte[0];
		}
		return readBytes(0, size);
	}

	public byte[] toByteArray() {
		return getAllBytes();
	}

	/** Lets go of what the binary holds (open files, buffers); it is not read afterwards. */
	public void release() {
	}

	public void dispose() {
		release();
	}

	/** The bytes of the array, which is not copied. */
	public static RoBinary wrap(byte[] bytes) {
		return new ByteArrayRoBinary(bytes);
	}

	public static RoBinary fromBytes(byte[] bytes) {
		return wrap(bytes);
	}

	/** The bytes of the array, which is not copied. */
	public static RoBinary create(byte[] bytes) {
		return wrap(bytes);
	}

	/** The bytes of the array, kept in memory for the session. */
	public static RoBinary create(DocumentSession session, byte[] bytes) {
		return IoSession.getFactory().createBinary(session, bytes);
	}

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

	/**
	 * Copies at most limit bytes of the stream (-1 for all) into a new file of the session's
	 * working folder.
	 */
	public static RoBinary fromStream(InputStream in, DocumentSession session, long limit) throws IOException {
		File file = session.createTempFile(null);
		copyToFile(in, file, limit);
		return new FileRoBinary(file);
	}

	/**
	 * Copies the stream into a new working file of the document source; the name is kept when
	 * given.
	 */
	public static RoBinary create(InputStream in, IDocumentSource source, String name) throws IOException {
		File file = source.createTempFile(name);
		copyToFile(in, file, -1);
		return new FileRoBinary(file);
	}

	public void close() {
		release();
	}

	public byte[] getBytes(int offset, int size) {
		return readBytes(offset, size);
	}

	public int length() {
		return size();
	}

	/**
	 * Forgets what the binary read ahead; the bytes are read again from their source on the
	 * next use.
	 */
	public void reset() {
	}

	/**
	 * A new, empty file in the folder, as a binary to be written (a camera picture).
	 *
	 * @throws IllegalStateException when the file cannot be made
	 */
	public static FileRoBinary createTempBinary(File dir) {
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return new FileRoBinary(File.createTempFile("tmp", ".bin", dir));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bytes of the file at the path. */
	public static RoBinary open(String path) {
		return fromFile(new File(path));
	}

	public static RoBinary read(InputStream in, DocumentSession session, String name) throws IOException {
		return fromStream(in, session, name);
	}
}
