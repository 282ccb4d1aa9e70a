package com.tf.spreadsheet.doc.formula;

/**
 * Thrown when a formula text can't be parsed (unchecked: readers meet it deep in their parsing).
 */
public class FormulaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** The position in the text where the error was found. */
	public final int position;

	public FormulaException(String message, int position) {
		super(message + " at " + position);
		this.position = position;
	}
}
