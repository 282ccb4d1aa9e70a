package com.tf.spreadsheet.doc.formula;

/**
 * Reads a formula text into its parsed form on a sheet.
 */
public class SimpleFormulaParser {

	private final FormulaGenerator generator;

	public SimpleFormulaParser(FormulaGenerator generator) {
		this.generator = generator;
	}

	public Object parse(int sheetIndex, String text) throws FormulaException {
		return generator.parse(sheetIndex, text.startsWith("=") ? text.substring(1) : text);
	}
}
