package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calcchart.view.data.ColumnPosition;
import com.tf.thinkdroid.calcchart.view.data.RowPosition;

/**
 * The layout of an exported page's cells: from an origin cell, the rows down to an end and the
 * columns within a width.
 */
public class RectCalculator extends ViewCalculator {

	public RectCalculator(BookView bookView, CalcSheet sheet, float zoom) {
		super(bookView, sheet, zoom);
	}

	/** The rows from the position's to end (not included). */
	public Block createRowInfo(int quadrant, int end, RowPosition first) {
		return rowsTo(end, first);
	}

	/** The columns from the position's that start within the width. */
	public Block createColumnInfo(int quadrant, int width, ColumnPosition first) {
		return columnsWithin(width, first);
	}
}
