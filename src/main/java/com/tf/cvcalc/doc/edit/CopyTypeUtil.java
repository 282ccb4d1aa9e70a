package com.tf.cvcalc.doc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

/**
 * The kind of an area copied from a sheet, kept with the clipboard data: the paste reads it.
 */
public final class CopyTypeUtil {

	private CopyTypeUtil() {
	}

	/**
	 * 1 whole columns, 5 whole rows, 3 a range of several cells, 8 one cell, by the first of the
	 * ranges (the kinds of the undo edits' classifyCellInRange).
	 */
	public static int getCopyType(CalcSheet sheet, CellRange[] ranges) {
		CellRange range = ranges[0];
		return range.isEntireColumn(sheet) ? 1 : range.isEntireRow(sheet) ? 5 : !range.isSingleCell() ? 3 : 8;
	}
}
