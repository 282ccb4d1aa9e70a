/*
 * Presents the slice of the array from offset to offset + length as a read-only binary. The read
 * methods take indexes relative to the slice's start, while openStream and writeTo cover exactly
 * the slice. The constructor takes offset and length as given.
 */
package com.seltatec.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bytes held in memory. The array is shared, not copied.
 */
public class ByteArrayRoBinary extends RoBinary {
	private byte[] bytes;
	private final int offset;
	private final int length;

	public ByteArrayRoBinary(byte[] bytes) {
		this(bytes, 0, bytes.length);
	}

	public ByteArrayRoBinary(byte[] bytes, int offset, int length) {
		this.bytes = bytes;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public InputStream openStream() {
		return new ByteArrayInputStream(bytes, offset, length);
	}

	@Override
	public int size() {
		return length;
	}

	@Override
	public byte readByte(int index) {
		if (index < 0 || index >= length) {
			throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
		}
		// With offset 4 and length 10, index 3 reads bytes[7].
		return bytes[offset + index];
	}

	@Override
	public byte[] readBytes(int index, int size) {
		// A size of zero or less gives null, not an empty array.
		if (size <= 0) {
			return null;
		}
		// Comparing against length - size keeps a large index plus size from overflowing int. With
		// length 10 and size 4, indexes 0 to 6 pass.
		if (index < 0 || index > length - size) {
			throw new IndexOutOfBoundsException("offset: " + index + ", size: " + size + ", binary size: " + length);
		}
		byte[] result = new byte[size];
		System.arraycopy(bytes, offset + index, result, 0, size);
		return result;
	}

	@Override
	public void writeTo(OutputStream out) {
		try {
			out.write(bytes, offset, length);
		} catch (java.io.IOException e) {
			// The IOException is wrapped because the override declares no checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** The array behind the bytes (shared); the bytes start at getOffset. */
	public byte[] getBytes() {
		return bytes;
	}

	public int getOffset() {
		return offset;
	}
}
