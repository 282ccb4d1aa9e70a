package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.CalcDocument;

/**
 * A cell as a sheet gives it to readers of its values: blank cells too (see {@link BlankCellValue}).
 */
public interface SsCellValue {

	/** Whether the cell's number format is the text format "@". */
	boolean hasTextFormat();

	/** The value as the cell shows it through its number format. */
	String getFormattedText(CalcDocument document, boolean computed);

	/** The value as text in the General format ("" for a blank cell). */
	String getText(CalcDocument document);

	/** The value: a Double, String, Boolean, formula error value, or null for a blank cell. */
	Object getValue(CalcDocument document);

	int getFormatIndex();

	/** Whether the cell holds nothing (no value, no formula). */
	boolean isBlank();

	/** Whether the cell's value is a number. */
	boolean isNumber();

	/** Whether the cell's value is a text. */
	boolean isText();

	boolean isBoolean();

	/** Whether the cell's value is a formula error (#DIV/0! ...). */
	boolean isError();

	boolean isFormula();

	/** The formula text without its leading '=', or null. */
	String getFormula();

	/** The cell's number (0 when its value is no number). */
	double getNumberValue();

	/** The cell's text (null when its value is no text). */
	String getStringValue();

	boolean getBooleanValue();
}
