package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.FormulaException;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * A sheet of a {@link Workbook}: a sparse table of {@link Cell}s, by row and column.
 */
public class Worksheet {

	protected final Workbook book;
	protected String name;

	/** cells by key (row << 16 | col). */
	private final TreeMap<Long, Cell> cells = new TreeMap<Long, Cell>();

	public Worksheet(Workbook book, String name) {
		this.book = book;
		this.name = name;
	}

	public Workbook getBook() {
		return book;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Returns the index of this sheet in its book. */
	public int getIndex() {
		return book.indexOf(this);
	}

	private static long key(int row, int col) {
		return ((long) row << 16) | col;
	}

	public Cell getCell(int row, int col) {
		return cells.get(key(row, col));
	}

	protected Cell getOrCreateCell(int row, int col) {
		Long k = key(row, col);
		Cell c = cells.get(k);
		if (c == null) {
			c = new Cell(row, col);
			cells.put(k, c);
		}
		return c;
	}

	/** Returns the cells in row-major order. */
	public Iterator<Cell> cellIterator() {
		return cells.values().iterator();
	}

	/**
	 * Returns the value of a cell: a Double, String, Boolean or formula ErrorValue, or null for a
	 * blank cell. A formula cell is computed when its cached value is out of date.
	 */
	public Object getCellValue(int row, int col) {
		Cell c = getCell(row, col);
		if (c == null) {
			return null;
		}
		if (c.formula != null) {
			return book.computeCell(this, c);
		}
		return c.value;
	}

	/** Sets a constant value (Double, String, Boolean, error value or null) to a cell. */
	public void setCellValue(int row, int col, Object value) {
		if (value == null) {
			Cell c = getCell(row, col);
			if (c != null) {
				c.value = null;
				c.formula = null;
				c.parsedFormula = null;
			}
		} else {
			Cell c = getOrCreateCell(row, col);
			c.formula = null;
			c.parsedFormula = null;
			c.value = value instanceof Number && !(value instanceof Double)
					? Double.valueOf(((Number) value).doubleValue()) : value;
		}
		book.contentChanged();
	}

	/**
	 * Sets a formula (with or without its leading '=') to a cell. The formula is parsed now and
	 * computed when its value is read.
	 *
	 * @throws FormulaException when the text is not a valid formula
	 */
	public void setFormula(int row, int col, String text) throws FormulaException {
		String f = text.startsWith("=") ? text.substring(1) : text;
		Object parsed = book.getFormulaHelper().getEvaluator().parse(getIndex(), f);
		Cell c = getOrCreateCell(row, col);
		c.formula = f;
		c.parsedFormula = parsed;
		c.value = null;
		book.contentChanged();
	}

	/** Sets a formula together with the result saved with it, as a file holds it. */
	public void setFormula(int row, int col, String text, Object cachedValue) throws FormulaException {
		setFormula(row, col, text);
		Cell c = getCell(row, col);
		c.value = cachedValue;
		c.calcGeneration = book.calcGeneration;
	}

	/** Returns the used range, or null when the sheet holds no cell. */
	public CellRange getUsedRange() {
		if (cells.isEmpty()) {
			return null;
		}
		int r1 = Integer.MAX_VALUE, c1 = Integer.MAX_VALUE, r2 = -1, c2 = -1;
		for (Cell c : cells.values()) {
			r1 = Math.min(r1, c.row);
			r2 = Math.max(r2, c.row);
			c1 = Math.min(c1, c.col);
			c2 = Math.max(c2, c.col);
		}
		return new CellRange(r1, c1, r2, c2);
	}
}
