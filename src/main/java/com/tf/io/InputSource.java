package com.tf.io;

import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * The original bytes a document reader reads a package from.
 */
public class InputSource {
	private final RoBinary binary;

	public InputSource(RoBinary binary) {
		this.binary = binary;
	}

	public RoBinary getBinary() {
		return binary;
	}

	/** A new stream of the bytes. */
	public InputStream openStream() {
		return binary.openStream();
	}
}
