package com.tf.io.custom;

import java.io.IOException;

/**
 * Reading or writing a custom (remote) file failed.
 */
public class CustomIOException extends IOException {
	private static final long serialVersionUID = 1L;

	public CustomIOException(String message) {
		super(message);
	}

	public CustomIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
