package com.seltatec.io;

/**
 * A binary that can be marked as a copy kept by a session, and cut into parts.
 */
public interface ICopyableBinary {

	boolean isCopy();

	RoBinary subBinary(int offset, int length);
}
