/*
 * Joins two binaries end to end without copying. The stream chains both streams, the size adds the
 * two sizes, and writeTo writes first then second. readByte sends each offset to the part that
 * holds it, and release frees both parts.
 */
package com.seltatec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;

/**
 * The bytes of one binary followed by those of another.
 */
public class CompoundRoBinary extends RoBinary {
	private final RoBinary first;
	private final RoBinary second;

	public CompoundRoBinary(RoBinary first, RoBinary second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public InputStream createInputStream() throws IOException {
		return new SequenceInputStream(first.createInputStream(), second.createInputStream());
	}

	@Override
	public int getSize() {
		return first.getSize() + second.getSize();
	}

	@Override
	public byte readByte(int offset) {
		int firstSize = first.size();
		// If first holds 5 bytes, offset 7 reads second's byte 2.
		return offset < firstSize ? first.readByte(offset) : second.readByte(offset - firstSize);
	}

	@Override
	public void writeTo(OutputStream out) {
		first.writeTo(out);
		second.writeTo(out);
	}

	@Override
	public void release() {
		first.release();
		second.release();
	}
}
