package com.seltatec.io;

/**
 * A named entry of a document storage (a part of a package, a stream of a compound file) with its
 * bytes.
 */
public class StorageEntry {
	private final String name;
	private final RoBinary binary;

	public StorageEntry(String name, RoBinary binary) {
		this.name = name;
		this.binary = binary;
	}

	public String getName() {
		return name;
	}

	public RoBinary getBinary() {
		return binary;
	}
}
