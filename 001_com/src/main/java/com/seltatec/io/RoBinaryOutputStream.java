package com.seltatec.io;

import java.io.ByteArrayOutputStream;

/**
 * A stream whose bytes become a binary when it is closed.
 */
public class RoBinaryOutputStream extends ByteArrayOutputStream {

	public RoBinary toRoBinary() {
		return RoBinary.wrap(toByteArray());
	}
}
