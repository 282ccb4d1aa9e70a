package com.tf.spreadsheet.doc.formula;

/**
 * The names of the formula errors, by error index (see {@link ErrorCodes}).
 */
public final class FormulaErrors {

	public static final char[][] NAMES = {
		"#NULL!".toCharArray(), "#DIV/0!".toCharArray(), "#VALUE!".toCharArray(),
		"#REF!".toCharArray(), "#NAME?".toCharArray(), "#NUM!".toCharArray(), "#N/A".toCharArray()};

	private FormulaErrors() {
	}

	/** Returns the error index of a name such as "#DIV/0!", or -1. */
	public static int indexOf(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (new String(NAMES[i]).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
