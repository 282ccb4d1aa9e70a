package com.seltatec.io;

/**
 * Makes the binaries of bytes given in memory; they stay in memory.
 */
public class DefaultIoFactory {

	public RoBinary createBinary(DocumentSession session, byte[] bytes) {
		return new ByteArrayRoBinary(bytes);
	}
}
