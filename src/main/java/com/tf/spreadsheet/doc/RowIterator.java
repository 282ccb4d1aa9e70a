package com.tf.spreadsheet.doc;

import java.util.Iterator;

/**
 * Goes through the rows of a sheet that hold cells, top down: {@link #next()} gives the index of
 * the next row, and {@link #row} then holds its cells.
 */
public class RowIterator {

	private final Iterator<Cell> cells;
	private Cell pending;

	/** The cells of the row {@link #next()} moved to. */
	public Row row;

	RowIterator(Iterator<Cell> cells) {
		this.cells = cells;
		this.pending = cells.hasNext() ? cells.next() : null;
	}

	public boolean hasNext() {
		return pending != null;
	}

	public int next() {
		int index = pending.row;
		row = new Row();
		while (pending != null && pending.row == index) {
			row.put(pending);
			pending = cells.hasNext() ? cells.next() : null;
		}
		return index;
	}
}
