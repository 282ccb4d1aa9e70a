/*
 * Wraps a stream and advances a counter only by what each read or skip actually returns, so end of
 * stream (-1) and zero-length reads leave it unchanged. mark saves the counter and reset restores
 * it, so the count follows the wrapped stream back to the marked byte.
 */
package com.tf.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that counts the bytes read or skipped: getPosition is the offset of the next
 * byte from the start.
 */
public class PositionInputStream extends FilterInputStream {
	private long position;
	/**
	 * -1 means mark was never called; reset then keeps the current position.
	 */
	private long markPosition = -1;

	public PositionInputStream(InputStream in) {
		super(in);
	}

	public long getPosition() {
		return position;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b >= 0) {
			position++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		if (skipped > 0) {
			position += skipped;
		}
		return skipped;
	}

	@Override
	public synchronized void mark(int readlimit) {
		super.mark(readlimit);
		markPosition = position;
	}

	@Override
	public synchronized void reset() throws IOException {
		super.reset();
		if (markPosition >= 0) {
			position = markPosition;
		}
	}
}
