package com.tf.spreadsheet.doc.formula;

/**
 * A formula error as a value, by error index (see {@link ErrorCodes}).
 */
public final class ErrorValue implements ErrorCodes, FormulaCodec {

	private final byte code;

	public ErrorValue(byte code) {
		this.code = ERROR_INDEX[code & 0xff];
	}

	/** Returns the error index 0..6. */
	@Override
	public byte getErrorCode() {
		return code;
	}

	/** Returns the error's code in the file formats. */
	public byte getFileCode() {
		return ERROR_CODES[code];
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ErrorValue && ((ErrorValue) o).code == code;
	}

	@Override
	public int hashCode() {
		return code;
	}

	@Override
	public String toString() {
		return new String(FormulaErrors.NAMES[code]);
	}
}
