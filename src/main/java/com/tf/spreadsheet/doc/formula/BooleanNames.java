package com.tf.spreadsheet.doc.formula;

/**
 * The texts of the boolean values in formulas and shown cells.
 */
public final class BooleanNames {

	private BooleanNames() {
	}

	public static String trueText() {
		return "TRUE";
	}

	public static String falseText() {
		return "FALSE";
	}

	public static String toText(Boolean value) {
		return value.booleanValue() ? trueText() : falseText();
	}
}
