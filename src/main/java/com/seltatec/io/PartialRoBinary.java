/*
 * Gives length bytes of another binary, starting at offset, without copying them. Streams open the
 * source, skip to offset and stop after length bytes; single reads go to the source at a shifted
 * index.
 */
package com.seltatec.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * length bytes of another binary from offset.
 */
public class PartialRoBinary extends RoBinary {
	private final RoBinary source;
	private final int offset;
	private final int length;

	public PartialRoBinary(RoBinary source, int offset, int length) {
		// The test is offset > size - length rather than offset + length > size, so the sum cannot
		// overflow; for example, source size 10, offset 8 and length 3 fail because 8 > 7.
		if (offset < 0 || length < 0 || offset > source.size() - length) {
			throw new IndexOutOfBoundsException("offset: " + offset + ", length: " + length + ", source size: " + source.size());
		}
		this.source = source;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public InputStream createInputStream() throws IOException {
		InputStream in = source.createInputStream();
		IoUtils.skipFully(in, offset);
		return new java.io.FilterInputStream(in) {
			// The bytes left in the window, shared by read, skip and available so that none of
			// them passes its end.
			private int left = length;

			@Override
			public int read() throws IOException {
				if (left <= 0) {
					return -1;
				}
				int b = super.read();
				if (b >= 0) {
					left--;
				}
				return b;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (left <= 0) {
					return -1;
				}
				int n = super.read(b, off, Math.min(len, left));
				if (n > 0) {
					left -= n;
				}
				return n;
			}

			@Override
			public long skip(long n) throws IOException {
				long skipped = super.skip(Math.min(n, left));
				left -= (int) skipped;
				return skipped;
			}

			@Override
			public int available() throws IOException {
				return Math.min(super.available(), left);
			}
		};
	}

	@Override
	public int getSize() {
		return length;
	}

	@Override
	public byte readByte(int index) {
		if (index < 0 || index >= length) {
			throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
		}
		return source.readByte(offset + index);
	}

	@Override
	public byte[] readBytes(int index, int size) {
		if (size <= 0) {
			return null;
		}
		// The same overflow-free bounds test as the constructor, made against this window's
		// length.
		if (index < 0 || index > length - size) {
			throw new IndexOutOfBoundsException("offset: " + index + ", size: " + size + ", binary size: " + length);
		}
		return source.readBytes(offset + index, size);
	}
}
