package com.tf.calc.doc.exception;

/**
 * Thrown when the cells to paste or fill into cut through a merged range.
 */
public class PasteAreaIncludingPartialMergeCellException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PasteAreaIncludingPartialMergeCellException() {
		super();
	}

	public PasteAreaIncludingPartialMergeCellException(String message) {
		super(message);
	}
}
