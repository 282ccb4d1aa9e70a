package com.tf.calc.doc.exception;

/**
 * Thrown when an input would change the cells of a pivot table, which only the pivot table itself
 * fills.
 */
public class PivotException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PivotException(String message) {
		super(message);
	}
}
