package com.tf.spreadsheet.doc;

import java.util.Collection;
import java.util.TreeMap;

/**
 * The cells of a row of a sheet, by column, as {@link RowIterator} takes them; a clone holds
 * copies of them (see {@link Cell#clone()}) that {@link Worksheet#setRow} puts back.
 */
public class Row implements Cloneable {

	private final TreeMap<Integer, Cell> cells = new TreeMap<Integer, Cell>();

	void put(Cell cell) {
		cells.put(Integer.valueOf(cell.col), cell);
	}

	public Cell getCell(int col) {
		return cells.get(Integer.valueOf(col));
	}

	public Collection<Cell> getCells() {
		return cells.values();
	}

	@Override
	public Row clone() {
		Row copy = new Row();
		for (Cell cell : cells.values()) {
			copy.put(cell.clone());
		}
		return copy;
	}
}
