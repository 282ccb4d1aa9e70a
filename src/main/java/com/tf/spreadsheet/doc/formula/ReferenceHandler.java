package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.Workbook;

/**
 * Makes the reference operands of formulas: a range on the formula's sheet, or one on another
 * sheet through the external sheet table.
 */
public class ReferenceHandler {

	private final Workbook book;

	public ReferenceHandler(Workbook book) {
		this.book = book;
	}

	/** Returns a reference to the range on sheetIndex, seen from a formula on fromSheet. */
	public CellRange createReference(int fromSheet, int sheetIndex, int row1, int col1, int row2, int col2) {
		if (sheetIndex == fromSheet || sheetIndex < 0) {
			return new CellRange(row1, col1, row2, col2);
		}
		int ref = book.externSheets.findOrAdd(0, sheetIndex, sheetIndex);
		return new ReferenceSelection(ref, sheetIndex, sheetIndex, row1, col1, row2, col2);
	}
}
