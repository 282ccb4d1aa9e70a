package com.tf.spreadsheet.doc.func;

/**
 * Thrown by a function or reference lookup with the formula error it ends in (an error index, see
 * {@link com.tf.spreadsheet.doc.formula.ErrorCodes}).
 */
public class FunctionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final byte errorCode;

	public FunctionException(byte errorCode) {
		this.errorCode = errorCode;
	}

	public byte getErrorCode() {
		return errorCode;
	}
}
