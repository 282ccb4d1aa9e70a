package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;

/**
 * Helpers of the xlsx writers: cell and range references in the A1 style the parts use.
 */
public final class XlsxWriteUtil {

	private XlsxWriteUtil() {
	}

	/** The reference of a cell ("B3"). */
	public static String getRangeString(int row, int col) {
		return CellRefParser.toString(row, col);
	}

	/** The reference of a range ("B3:C4"), or of its cell when it is one cell ("B3"). */
	public static String getRangeString(CellRange range) {
		String first = getRangeString(range.getFirstRow(), range.getFirstCol());
		return range.isSingleCell() ? first : first + ":" + getRangeString(range.getLastRow(), range.getLastCol());
	}
}
