package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FormatCodeConverter;
import com.tf.spreadsheet.doc.format.FormatTable;

import java.util.List;

/**
 * A spreadsheet document as the program opens it: it holds the workbook the readers fill.
 */
public class CalcDocument {

	protected Workbook sheetBook;

	private boolean loading;

	/** The cell formats of the workbook, by format index. */
	public List<CellFormat> cellFormats;

	/** The number formats of the workbook, by id. */
	public FormatTable numberFormats;

	/** The number formats by their code, with their categories. */
	public FormatTable formatTable;

	/** Formats numbers by their format codes. */
	public FormatCodeConverter formatter;

	/** Whether cells hold texts longer than 255 characters. */
	public boolean supportsLongStrings = true;

	public CalcDocument() {
		sheetBook = new Workbook();
		cellFormats = sheetBook.cellFormats;
		numberFormats = sheetBook.numberFormats;
		formatTable = sheetBook.numberFormats;
		formatter = sheetBook.formatter;
	}

	/** Adds a sheet at the end of the workbook. */
	public CalcSheet addSheet(String name) {
		CalcSheet sheet = new CalcSheet(this, name);
		sheetBook.addSheet(sheet);
		return sheet;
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

	/** The last row a sheet has (0-based). */
	public int getMaxRow() {
		return 1048575;
	}

	/** The last column a sheet has (0-based). */
	public int getMaxColumn() {
		return 16383;
	}

	/** The value of a cell holding a text. */
	public String createText(String text) {
		return text;
	}

	/** The index of a text in the workbook's shared strings, adding it when it is new. */
	public int getStringIndex(String text) {
		return sheetBook.sharedStrings.indexOf(text);
	}
}
