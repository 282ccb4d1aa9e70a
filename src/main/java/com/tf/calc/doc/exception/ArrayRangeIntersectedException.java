package com.tf.calc.doc.exception;

/**
 * Thrown when a change would alter a part of an array formula (its cells are changed only together).
 */
public class ArrayRangeIntersectedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ArrayRangeIntersectedException() {
		super();
	}

	public ArrayRangeIntersectedException(String message) {
		super(message);
	}
}
