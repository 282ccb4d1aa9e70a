package com.seltatec.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * Two binaries read as one, the first then the second.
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
		return new SequenceInputStream(first.openStream(), second.openStream());
	}

	@Override
	public long getSize() {
		return first.getSize() + second.getSize();
	}

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream out = new ByteArrayOutputStream(size());
		first.writeTo(out);
		second.writeTo(out);
		return out.toByteArray();
	}
}
