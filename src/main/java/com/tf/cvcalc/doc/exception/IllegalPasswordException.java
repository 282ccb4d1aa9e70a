package com.tf.cvcalc.doc.exception;

/**
 * Thrown when the password given for a file is wrong.
 */
public class IllegalPasswordException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalPasswordException(String password) {
		super("wrong password");
	}
}
