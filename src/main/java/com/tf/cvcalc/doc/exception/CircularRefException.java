package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a formula refers back to its own cell, directly or through other cells.
 */
public class CircularRefException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CircularRefException(String message) {
		super(message);
	}
}
