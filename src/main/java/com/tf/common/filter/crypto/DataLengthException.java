package com.tf.common.filter.crypto;

/**
 * The data given to a cipher does not fit its block size or the output buffer.
 */
public class DataLengthException extends IllegalStateException {

	public DataLengthException(String message) {
		super(message);
	}
}
