package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a file needs a password and none was given.
 */
public class CVPasswordCheckException extends Exception {

	private static final long serialVersionUID = 1L;

	public CVPasswordCheckException() {
		super("password required");
	}
}
