package com.tf.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that counts the bytes read from it.
 */
public class PositionInputStream extends FilterInputStream {

	private long position;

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
		int total = 0;
		while (total < len) {
			int n = super.read(b, off + total, len - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		position += total;
		return total == 0 && len > 0 ? -1 : total;
	}

	@Override
	public long skip(long n) throws IOException {
		long s = super.skip(n);
		position += s;
		return s;
	}
}
