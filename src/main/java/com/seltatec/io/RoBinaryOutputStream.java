package com.seltatec.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects written bytes into a binary: in memory up to a limit, then in a working file of the
 * session. toRoBinary gives the bytes once the stream is closed.
 */
public class RoBinaryOutputStream extends OutputStream {
	/** Bytes kept in memory before they go to a file. */
	public static final int MEMORY_LIMIT = 256 * 1024;

	private final DocumentSession session;
	private ByteArrayOutputStream memory = new ByteArrayOutputStream();
	private File file;
	private OutputStream fileStream;
	private boolean closed;

	public RoBinaryOutputStream(DocumentSession session) {
		this.session = session;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new IOException("the stream is closed");
		}
		if (fileStream == null && session != null && memory.size() + len > MEMORY_LIMIT) {
			file = session.createTempFile();
			fileStream = new java.io.BufferedOutputStream(new FileOutputStream(file));
			memory.writeTo(fileStream);
			memory = null;
		}
		if (fileStream != null) {
			fileStream.write(b, off, len);
		} else {
			memory.write(b, off, len);
		}
	}

	@Override
	public void flush() throws IOException {
		if (fileStream != null) {
			fileStream.flush();
		}
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			if (fileStream != null) {
				fileStream.close();
			}
		}
	}

	/**
	 * The bytes written.
	 *
	 * @throws IllegalStateException when the stream is still open
	 */
	public RoBinary toRoBinary() {
		if (!closed) {
			throw new IllegalStateException("close the stream first");
		}
		return file != null ? RoBinary.fromFile(file) : RoBinary.wrap(memory.toByteArray());
	}
}
