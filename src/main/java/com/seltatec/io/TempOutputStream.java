package com.seltatec.io;

import java.io.IOException;

/**
 * A RoBinaryOutputStream whose close does not fail: a failure to finish its working file is
 * kept and reported by toBinary.
 */
public class TempOutputStream extends RoBinaryOutputStream {
	private IOException closeFailure;

	public TempOutputStream(DocumentSession session) {
		super(session);
	}

	@Override
	public void close() {
		try {
			super.close();
		} catch (IOException e) {
			closeFailure = e;
		}
	}

	/**
	 * The bytes written.
	 *
	 * @throws IllegalStateException when the stream is open or could not be finished
	 */
	public RoBinary toBinary() {
		if (closeFailure != null) {
			throw new IllegalStateException(closeFailure);
		}
		return toRoBinary();
	}
}
