package com.tf.thinkdroid.calc.view;

import com.tf.thinkdroid.calcchart.view.data.ColumnPosition;
import com.tf.thinkdroid.calcchart.view.data.RowPosition;

/**
 * The layout of a page picture's cells, taken from a pane of the book view: scrolled to a cell, the
 * rows down to an end and the columns within a width.
 */
public class SheetViewport extends ViewCalculator {

	public SheetViewport(BookView bookView, SheetView pane, float zoom) {
		super(bookView, bookView.getActiveSheet(), zoom);
	}

	/** Scrolls so that the cell is at the top left. */
	public void scrollTo(int row, int col) {
		setOrigin(row, col);
	}

	/** The rows from the position's to end (not included). */
	public Block computeRows(int quadrant, int end, RowPosition first) {
		return rowsTo(end, first);
	}

	/** The columns from the position's that start within the width. */
	public Block computeColumns(int quadrant, int width, ColumnPosition first) {
		return columnsWithin(width, first);
	}
}
