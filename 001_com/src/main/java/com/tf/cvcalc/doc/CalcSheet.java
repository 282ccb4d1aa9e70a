package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.BlankCellValue;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;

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
}
