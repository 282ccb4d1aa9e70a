package com.tf.cvcalc.doc.filter;

/**
 * Told how the reading of a spreadsheet document goes: the book-level parts are read, a sheet is
 * read (with its rows up to a row), everything is read.
 */
public interface LoadCallback {

	void onLoadStarted();

	void onSheetLoaded(int sheetIndex);

	void onRowsLoaded(int sheetIndex, int lastRow);

	void onAllLoaded();
}
