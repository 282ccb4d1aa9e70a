package com.tf.cvchart.doc;

import java.util.HashMap;

/**
 * The data a chart keeps with it (the cached values of its links), by the data's kind (1 values, 2 categories, 3 bubble sizes), row and column.
 */
public class ChartDataSheet {

	public int firstRow;

	public int lastRow;

	public int firstColumn;

	public int lastColumn;

	/** ChartDataCell by row and column (row << 16 | column), for each kind of data */
	public final HashMap[] blocks = new HashMap[4];

	public ChartDataCell getCell(byte type, int row, int col) {
		return blocks[type] == null ? null : (ChartDataCell) blocks[type].get(Integer.valueOf(row << 16 | col));
	}

	public void setCell(byte type, int row, int col, Object value) {
		boolean empty = true;
		for (int i = 0; i < blocks.length; i++) {
			empty &= blocks[i] == null;
		}
		if (blocks[type] == null) {
			blocks[type] = new HashMap();
		}
		blocks[type].put(Integer.valueOf(row << 16 | col), new ChartDataCell(value));
		if (empty) {
			firstRow = lastRow = row;
			firstColumn = lastColumn = col;
		}
		firstRow = Math.min(firstRow, row);
		lastRow = Math.max(lastRow, row);
		firstColumn = Math.min(firstColumn, col);
		lastColumn = Math.max(lastColumn, col);
	}
}
