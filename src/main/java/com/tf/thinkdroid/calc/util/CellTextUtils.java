package com.tf.thinkdroid.calc.util;

import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.Worksheet;

/**
 * The texts of cells as the spreadsheet screens show them for editing.
 */
public final class CellTextUtils {

	private CellTextUtils() {
	}

	/**
	 * The text a cell is edited as: its formula with the leading '=', or its value as entered
	 * (numbers in general form, TRUE/FALSE); an empty cell gives "".
	 */
	public static String getEditText(Worksheet sheet, int row, int col) {
		Cell cell = sheet.getCell(row, col);
		if (cell == null) {
			return "";
		}
		if (cell.isFormula()) {
			return "=" + cell.getFormula();
		}
		return cell.getText(null);
	}
}
