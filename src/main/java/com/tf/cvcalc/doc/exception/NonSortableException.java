package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a range can't be sorted; the message says why ("INVALID_MERGED_CELL" when merged
 * cells cut the range).
 */
public class NonSortableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NonSortableException(String reason) {
		super(reason);
	}
}
