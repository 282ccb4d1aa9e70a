package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.BlankCellValue;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.ErrorValue;

import java.util.Iterator;

/**
 * A sheet of a spreadsheet document. It gives every cell: an empty one as a {@link BlankCellValue}.
 */
public class CalcSheet extends Worksheet {

	private CalcDocument document;

	public CalcSheet(Workbook book, String name) {
		super(book, name);
	}

	public CalcSheet(CalcDocument document, String name) {
		super(document.getBook(), name);
		this.document = document;
	}

	/** The document that holds the sheet. */
	public CalcDocument getDocument() {
		return document;
	}

	@Override
	public Cell getCell(int row, int col) {
		Cell c = super.getCell(row, col);
		return c == null ? new BlankCellValue(this, row, col) : c;
	}

	/** The index of a cell's format (0 for a cell that has none). */
	public short getCellFormatIndex(int row, int col) {
		Cell c = super.getCell(row, col);
		return (short) (c == null ? 0 : c.getFormatIndex());
	}

	/** Sets a cell's value and its format. */
	public void fillRange(int row, int col, Object value, short format) {
		setCellValue(row, col, value);
		setCellFormatIndex(row, col, format);
	}

	/** Sets a number to a cell with a format; a number that is none (NaN) is written as #DIV/0!. */
	public void setNumber(int row, int col, double value, short format) {
		fillRange(row, col, Double.isNaN(value) ? new ErrorValue((byte) 1) : Double.valueOf(value), format);
	}

	/** Sets an error to a cell with a format, by its error index or its file code. */
	public void setErrorValue(int row, int col, byte code, short format) {
		fillRange(row, col, new ErrorValue(code), format);
	}

	public void setStyle(int row, int col, short format) {
		setCellFormatIndex(row, col, format);
	}

	/** The flags of the cells of a row, null when no cell of the row holds anything. */
	public CellFlags getCellFlags(int row) {
		CellFlags flags = null;
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (c.getRow() == row && (c.getValue() != null || c.isFormula())) {
				if (flags == null) {
					flags = new CellFlags();
				}
				flags.set(c.getCol(), CellFlags.CONTENT);
			}
		}
		return flags;
	}
}
