package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.ColorPalette;

/**
 * A spreadsheet document as the program opens it: it holds the workbook the readers fill.
 */
public class CalcDocument {

	protected Workbook sheetBook;

	private boolean loading;

	public CalcDocument() {
		sheetBook = new Workbook();
	}

	/** Returns the workbook of the document. */
	public Workbook getBook() {
		return sheetBook;
	}

	/** The palette the document's color indexes refer to. */
	public ColorPalette getColorPalette() {
		return sheetBook.palette;
	}

	/** Called when a reader starts to fill the document. */
	public void initLoading() {
		loading = true;
	}

	public boolean isLoading() {
		return loading;
	}
}
