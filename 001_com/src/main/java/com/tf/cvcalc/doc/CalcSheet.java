package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;

/**
 * A sheet of a spreadsheet document.
 */
public class CalcSheet extends Worksheet {

	public CalcSheet(Workbook book, String name) {
		super(book, name);
	}
}
