package com.tf.common.filter.crypto;

/**
 * A cipher could not finish: the data or its padding is not what the cipher makes.
 */
public class InvalidCipherTextException extends Exception {

	public InvalidCipherTextException(String message, Throwable cause) {
		super(message, cause);
	}
}
