package com.tf.spreadsheet.filter.biff;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream the records of a BIFF writer go to, counting the bytes written.
 */
public class BiffOutputStream extends OutputStream {

	private final OutputStream stream;
	private int size;

	public BiffOutputStream(OutputStream stream) {
		this.stream = stream;
	}

	public OutputStream getStream() {
		return stream;
	}

	public int size() {
		return size;
	}

	@Override
	public void write(int b) throws IOException {
		stream.write(b);
		size++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		stream.write(b, off, len);
		size += len;
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}
}
