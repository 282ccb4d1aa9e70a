package com.tf.cvcalc.doc;

import com.tf.common.api.Document;
import com.tf.cvcalc.doc.filter.LoadCallback;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FormatCodeConverter;
import com.tf.spreadsheet.doc.format.FormatTable;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * A spreadsheet document as the program opens it: it holds the workbook the readers fill, tells
 * its load callbacks how the reading goes and its listeners ({@link #events}) which sheet is
 * active.
 */
public class CalcDocument implements Document, SsBookContext {

	/** The last row and column of a sheet's grid. */
	public static final int MAX_ROW = 1048575;
	public static final int MAX_COLUMN = 16383;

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

	/** Told how the reading of the document goes; null once the loading is over. */
	public List<LoadCallback> loadCallbacks = new ArrayList<LoadCallback>();

	/** The sheets of the workbook (the workbook's own list). */
	public List<Worksheet> sheetList;

	/** The listeners of the document's changes ("activeSheet"). */
	public final Events events = new Events();

	/** The document's accessor for references from other books; made by the view on demand. */
	public BookAccessor bookAccessor;

	CalcDocumentSupport support;

	DocumentProperties properties;

	/** How many sheets the load callbacks were told of. */
	private int sheetsReported;

	private boolean loadStartReported;

	/** The listeners of a document. */
	public final class Events {
		public final PropertyChangeSupport support = new PropertyChangeSupport(CalcDocument.this);
	}

	public CalcDocument() {
		sheetBook = new Workbook() {
			@Override
			protected Worksheet createSheet(String name) {
				return new CalcSheet(CalcDocument.this, name);
			}

			@Override
			public void finishLoading() {
				super.finishLoading();
				reportLoadStarted();
			}

			@Override
			public void onSheetLoaded(int index) {
				super.onSheetLoaded(index);
				reportLoadStarted();
				reportSheetsLoaded(index + 1);
			}

			@Override
			public void endLoading() {
				super.endLoading();
				reportLoadStarted();
				reportSheetsLoaded(getSheetCount());
			}
		};
		sheetList = sheetBook.getSheets();
		cellFormats = sheetBook.cellFormats;
		numberFormats = sheetBook.numberFormats;
		formatTable = sheetBook.numberFormats;
		formatter = sheetBook.formatter;
	}

	private void reportLoadStarted() {
		if (loadStartReported || loadCallbacks == null) {
			return;
		}
		loadStartReported = true;
		for (LoadCallback callback : new ArrayList<LoadCallback>(loadCallbacks)) {
			callback.onLoadStarted();
		}
	}

	/** Tells the callbacks of the sheets read up to count, each once, with its rows. */
	private void reportSheetsLoaded(int count) {
		while (sheetsReported < count && loadCallbacks != null) {
			int index = sheetsReported++;
			CalcSheet sheet = getSheet(index);
			for (LoadCallback callback : new ArrayList<LoadCallback>(loadCallbacks)) {
				callback.onSheetLoaded(index);
				callback.onRowsLoaded(index, sheet == null ? 0 : sheet.getLastRow());
			}
		}
	}

	/** The first sheet the sheet list shows (the ones before it are scrolled out of the list). */
	public int firstVisibleSheet;

	/** A new empty sheet at the end, under the first default name ("SheetN") no sheet has. */
	public CalcSheet addNewSheet() {
		return insertSheetAt(getSheetCount());
	}

	/** A new empty sheet at an index, under the first default name no sheet has; the sheets after it move on. */
	public CalcSheet insertSheetAt(int index) {
		int n = getSheetCount() + 1;
		while (sheetBook.getSheetIndex("Sheet" + n) >= 0) {
			n++;
		}
		CalcSheet sheet = new CalcSheet(this, "Sheet" + n);
		int at = Math.max(0, Math.min(index, getSheetCount()));
		boolean before = getSheetCount() > 0 && at <= getActiveSheetIndex();
		sheetBook.addSheet(at, sheet);
		if (before) {
			// the sheet that was active stays so
			setActiveSheetIndex(getActiveSheetIndex() + 1);
		}
		events.support.firePropertyChange("sheetListModified", null, sheet);
		return sheet;
	}

	/** Removes the sheet at an index. */
	public void removeSheet(int index) {
		sheetBook.removeSheet(index);
		events.support.firePropertyChange("sheetListModified", null, null);
	}

	/** Removes the active sheet; the sheet after it (or before, at the end) becomes active. */
	public void removeActiveSheet() {
		removeSheet(getActiveSheetIndex());
	}

	/**
	 * Removes the sheet at an index; the active sheet becomes the next one shown (hidden sheets
	 * count when they are shown).
	 */
	public void deleteSheet(int index, boolean withHidden) {
		removeSheet(index);
		if (getSheetCount() > 0 && !withHidden && getActiveSheet().isHidden()) {
			int next = getNextSheetIndex(getActiveSheetIndex(), false);
			if (next < 0) {
				next = getPreviousSheetIndex(getActiveSheetIndex(), false);
			}
			if (next >= 0) {
				setActiveSheetIndex(next);
			}
		}
	}

	/** Moves the sheet at from to the index to; returns its new index (from when it did not move). */
	public int moveSheet(int from, int to) {
		return sheetBook.moveSheet(from, to);
	}

	/** Hides a sheet; when it was active, the next sheet shown becomes active. */
	public void hideSheet(CalcSheet sheet) {
		sheet.setVisibility((byte) 0x20);
		int index = sheetBook.indexOf(sheet);
		if (index == getActiveSheetIndex()) {
			int next = getNextSheetIndex(index, false);
			if (next < 0) {
				next = getPreviousSheetIndex(index, false);
			}
			if (next >= 0) {
				setActiveSheetIndex(next);
			}
		}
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

	public void addLoadCallback(LoadCallback callback) {
		if (loadCallbacks != null && !loadCallbacks.contains(callback)) {
			loadCallbacks.add(callback);
		}
	}

	public int getSheetCount() {
		return sheetBook.getSheetCount();
	}

	/** The sheet at an index; null when there is none. */
	public CalcSheet getSheet(int index) {
		return (CalcSheet) sheetBook.getSheet(index);
	}

	public int getActiveSheetIndex() {
		return sheetBook.getActiveTab();
	}

	public void setActiveSheetIndex(int index) {
		sheetBook.setActiveTab(index);
	}

	/** The active sheet; null while the document has no sheet. */
	public CalcSheet getActiveSheet() {
		return getSheet(getActiveSheetIndex());
	}

	/** Makes the sheet at newIndex the active one and tells the listeners ("activeSheet"). */
	public void changeActiveSheet(CalcSheet oldSheet, int newIndex) {
		if (getSheet(newIndex) == null) {
			return;
		}
		setActiveSheetIndex(newIndex);
		events.support.firePropertyChange("activeSheet", oldSheet, getSheet(newIndex));
	}

	/** Selects the sheet at an index, as the sheet tabs do. */
	public void selectSheet(CalcSheet oldSheet, int index) {
		changeActiveSheet(oldSheet, index);
	}

	/** The index of the next sheet after index that is shown (any sheet when hidden ones are); -1 if none. */
	public int getNextSheetIndex(int index, boolean withHidden) {
		for (int i = index + 1; i < getSheetCount(); i++) {
			if (withHidden || !getSheet(i).isHidden()) {
				return i;
			}
		}
		return -1;
	}

	/** The index of the shown sheet before index; -1 if none. */
	public int getPreviousSheetIndex(int index, boolean withHidden) {
		for (int i = index - 1; i >= 0; i--) {
			if (withHidden || !getSheet(i).isHidden()) {
				return i;
			}
		}
		return -1;
	}

	public CalcDocumentSupport getSupport() {
		return support;
	}

	/** The document's properties (made on first use: a new document has none from a file). */
	public DocumentProperties getProperties() {
		if (properties == null) {
			new DocumentProperties(this);
		}
		return properties;
	}

	public BookAccessor getBookAccessor() {
		return bookAccessor;
	}

	@Override
	public int getMaxRow() {
		return MAX_ROW;
	}

	@Override
	public int getMaxColumn() {
		return MAX_COLUMN;
	}

	/** The number of sheets. */
	@Override
	public int getSize() {
		return getSheetCount();
	}

	/** Drops the document's content: its sheets and what the loading left. */
	@Override
	public void clear() {
		sheetBook.initialize();
		loadCallbacks = null;
	}

	/** Adds sheets under their default names until the document has count sheets. */
	public void setSheetCount(int count) {
		while (getSheetCount() < count) {
			sheetBook.addSheet(new CalcSheet(this, getSheetCount()));
		}
	}

	/** The names of the sheets, in order. */
	public String[] getSheetNames() {
		String[] names = new String[getSheetCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = getSheet(i).getName();
		}
		return names;
	}

	/** Adds a listener of the document's changes (see {@link #events}). */
	public void addListener(java.beans.PropertyChangeListener listener) {
		events.support.addPropertyChangeListener(listener);
	}

	public void removeListener(java.beans.PropertyChangeListener listener) {
		events.support.removePropertyChangeListener(listener);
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
