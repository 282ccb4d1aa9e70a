package com.tf.calc.doc.exception;

/**
 * Thrown when the merged cells of the source and of the target of a fill are not of the same size.
 */
public class CellSizesAreNotSameException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CellSizesAreNotSameException() {
		super();
	}

	public CellSizesAreNotSameException(String message) {
		super(message);
	}
}
