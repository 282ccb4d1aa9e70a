package com.tf.cvcalc.doc;

import com.tf.calc.doc.OutlineGroup;
import com.tf.calc.doc.SheetView;
import com.tf.cvchart.doc.ChartSheetData;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.BlankCellValue;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.MergedCellTable;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaException;

import java.util.ArrayList;
import java.util.Iterator;

import java.util.List;

/**
 * A sheet of a spreadsheet document. It gives every cell: an empty one as a {@link BlankCellValue}.
 * It keeps what the screens show of it: the selection, the frozen panes, the pane origin and the
 * last row and column in view.
 */
public class CalcSheet extends Worksheet implements SsBookContext, UndoableSheet {

	/** The default height of a row in points, and width of a column in characters. */
	public static final double DEFAULT_ROW_HEIGHT = 15;
	public static final double DEFAULT_COLUMN_WIDTH = 8.43;

	private CalcDocument document;
	private PageSetup pageSetup;
	private PrintLayout printLayout;
	private SheetViewManager viewManager;

	private final CellRange2 selection = new CellRange2(null, new CellRange(0, 0, 0, 0));

	/** The last row and column in view; -1 until a view tells them. */
	private int bottomRow = -1;
	private int rightColumn = -1;
	private int selectionType;
	private boolean shapeSelectable = true;
	private CvValidationRules validationRules;
	private boolean autoFit;
	/** The outline levels of the rows and of the columns. */
	private final SheetView rowHeader = new SheetView(), columnHeader = new SheetView();

	public CalcSheet(Workbook book, String name) {
		super(book, name);
	}

	public CalcSheet(CalcDocument document, String name) {
		super(document.getBook(), name);
		this.document = document;
	}

	/** A new sheet of a document under the default name of its index ("Sheet1" for the first). */
	public CalcSheet(CalcDocument document, int index) {
		super(document.getBook(), index);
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

	/** Whether the sheet is hidden (or very hidden). */
	public boolean isHidden() {
		return getVisibility() != 0;
	}

	/** The last row holding a cell; 0 for an empty sheet. */
	public int getLastRow() {
		CellRange used = getUsedRange();
		return used == null ? 0 : used.getLastRow();
	}

	/** The last column holding a cell; 0 for an empty sheet. */
	public int getLastColumn() {
		CellRange used = getUsedRange();
		return used == null ? 0 : used.getLastCol();
	}

	/** The last row read so far: the sheet is read whole, so its last row. */
	public int getLastLoadedRow() {
		return getLastRow();
	}

	public CellRange2 getSelection() {
		return selection;
	}

	/** 0 while cells are selected, 2 while a shape is. */
	public int getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(int type) {
		selectionType = type;
	}

	/** Freezes (or unfreezes) the panes at the sheet's split row and column. */
	public void setFrozen(boolean frozen) {
		setSplit(getSplitRow(), getSplitColumn(), getPaneTopRow(), getPaneLeftColumn(), frozen);
	}

	/** The first row below the frozen (or split) rows; 0 when there are none. */
	public int getFreezeRow() {
		return getSplitRow();
	}

	public void setFreezeRow(int row) {
		setSplit(row, getSplitColumn(), getPaneTopRow(), getPaneLeftColumn(), isFrozen());
	}

	public int getFreezeColumn() {
		return getSplitColumn();
	}

	public void setFreezeColumn(int column) {
		setSplit(getSplitRow(), column, getPaneTopRow(), getPaneLeftColumn(), isFrozen());
	}

	public boolean isFreezePanes() {
		return isFrozen();
	}

	/** Freezes the rows above row and the columns left of column, or unfreezes. */
	public void setFreezePanes(boolean freeze, int row, int column) {
		setSplit(freeze ? row : 0, freeze ? column : 0, freeze ? row : 0, freeze ? column : 0, freeze);
	}

	public int getFrozenRow() {
		return getSplitRow();
	}

	/** Moves the split (frozen or not) to the row, the top row of the pane below it by as many rows. */
	public void setSplitRow(int row) {
		setSplit(row, getSplitColumn(), getPaneTopRow() + row - getSplitRow(), getPaneLeftColumn(), isFrozen());
	}

	public void setFrozenRow(int row) {
		setSplitRow(row);
	}

	/** Moves the split to the column, the left column of the pane right of it by as many columns. */
	public void setSplitColumn(int column) {
		setSplit(getSplitRow(), column, getPaneTopRow(), getPaneLeftColumn() + column - getSplitColumn(), isFrozen());
	}

	public void setFrozenColumn(int column) {
		setSplitColumn(column);
	}

	public int getFrozenColumn() {
		return getSplitColumn();
	}

	/** Removes the split along with the frozen panes. */
	public void setSplit(boolean split) {
		if (!split) {
			setSplit(0, 0, 0, 0, false);
		}
	}

	/** The top row of the scrolling pane. */
	public void setPaneTopRow(int row) {
		setSplit(getSplitRow(), getSplitColumn(), row, getPaneLeftColumn(), isFrozen());
	}

	public void setPaneLeftColumn(int column) {
		setSplit(getSplitRow(), getSplitColumn(), getPaneTopRow(), column, isFrozen());
	}

	/** The last row in view; the last row of the sheet until a view tells it. */
	public int getBottomRow() {
		return bottomRow < 0 ? getLastRow() : bottomRow;
	}

	public int getRightColumn() {
		return rightColumn < 0 ? getLastColumn() : rightColumn;
	}

	/** Tells the last row and column a view shows. */
	public void setVisibleEnd(int row, int column) {
		bottomRow = row;
		rightColumn = column;
	}

	/** The height of a row in points. */
	public double getRowHeight(int row) {
		if (isRowHidden(row)) {
			return 0;
		}
		Double h = getRowHeights().get(row);
		return h == null ? DEFAULT_ROW_HEIGHT : h;
	}

	/** The width of a column in characters. */
	public double getColumnWidth(int col) {
		Double w = getColumnWidths().get(col);
		return w == null ? DEFAULT_COLUMN_WIDTH : w;
	}

	/** The merged ranges of the sheet. */
	public MergedCellTable getMergedCells() {
		return new MergedCellTable(this);
	}

	public MergedCellTable getMergedRanges() {
		return getMergedCells();
	}

	/** What the sheet's protection lets the user do. */
	public CvValidationRules getValidationRules() {
		if (validationRules == null) {
			validationRules = new CvValidationRules(getProtection());
		}
		return validationRules;
	}

	public ShapeContainer getShapes() {
		return getShapeContainer();
	}

	/** The chart of a chart sheet (type 2); null for a worksheet. */
	public ChartSheetData getChartSheetData() {
		return getSheetType() != 2 || getChartDoc() == null ? null : new ChartSheetData(getChartDoc());
	}

	/** Lays the chart of a chart sheet out over the sheet's page. */
	public void layoutChart(ChartSheetData chartData) {
		chartData.layout();
	}

	/** The merged ranges, as the image export reads them. */
	public List<CellRange> getRangeList() {
		return getMergedRegions();
	}

	/** The page setup of the sheet as printing reads it (over its print info). */
	public PageSetup getPageSetup() {
		if (pageSetup == null) {
			pageSetup = new PageSetup(this);
		}
		return pageSetup;
	}

	/** Where the cells of the page being printed go on the paper. */
	public PrintLayout getPrintLayout() {
		if (printLayout == null) {
			printLayout = new PrintLayout(this);
		}
		return printLayout;
	}

	/** The page setup of the sheet as exporting reads it. */
	public PrintFormat getPrintFormat() {
		return new PrintFormat(this);
	}

	/** Where the cells of the page being exported go. */
	public SheetViewManager getViewManager() {
		if (viewManager == null) {
			viewManager = new SheetViewManager(this);
		}
		return viewManager;
	}

	/** The sheet's print area, or null (see {@link #getPrintArea}). */
	public AutofitTarget getPrintRanges() {
		return getPrintArea();
	}

	/**
	 * Whether the sheet is to export its selection alone: nothing asks that of a sheet here (an
	 * export takes the print area or the used cells).
	 */
	public boolean isSelectionPrint() {
		return false;
	}

	/** Sets the export's option (16: the selection alone), which {@link #isSelectionPrint} never asks for. */
	public void setPrintOption(byte option) {
	}

	/** The column widths as printing reads them. */
	public ColumnInfoList getColumnInfo() {
		return new ColumnInfoList(this);
	}

	/** The last row holding a cell. */
	public int getLastUsedRow() {
		return getLastRow();
	}

	/** The last column holding a cell. */
	public int getLastUsedCol() {
		return getLastColumn();
	}

	/** The sheet's print area (its name Print_Area), or null when it has none. */
	public AutofitTarget getPrintArea() {
		DefinedNameRecord name = getWorkbook().findName("Print_Area", getIndex());
		if (name == null || name.sheetIndex != getIndex() || name.formula == null) {
			return null;
		}
		AutofitTarget area = new AutofitTarget();
		for (String part : name.formula.split(",")) {
			CellRange range = new CellRange();
			if (CellRefParser.parse(this, range, 0, 0, part.substring(part.lastIndexOf('!') + 1), false)) {
				area.add(range);
			}
		}
		return area;
	}

	/** Sets the print area; null takes it away. */
	public void setPrintArea(AutofitTarget area) {
		DefinedNameRecord name = getWorkbook().findName("Print_Area", getIndex());
		if (name != null && name.sheetIndex == getIndex()) {
			getWorkbook().getNames().remove(name);
		}
		if (area != null && area.getCount() > 0) {
			StringBuilder formula = new StringBuilder();
			for (int i = 0; i < area.getCount(); i++) {
				CellRange r = area.getRange(i);
				formula.append(i > 0 ? "," : "").append(CellRefParser.toString(r.getFirstRow(), r.getFirstCol())).append(':')
						.append(CellRefParser.toString(r.getLastRow(), r.getLastCol()));
			}
			DefinedNameRecord added = new DefinedNameRecord("Print_Area", getIndex(), area);
			added.formula = formula.toString();
			getWorkbook().getNames().add(added);
		}
	}

	/** The row's cells as printing reads them, or null when the row holds none. */
	public CalcRow getRow(int row) {
		int last = -1;
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (c.getRow() == row) {
				last = Math.max(last, c.getCol());
			}
		}
		return last < 0 ? null : new CalcRow(last);
	}

	/** The width of the columns first to end (not included) at a scale, in pixels of the display. */
	public int getColumnsWidth(int first, int end, float scale) {
		ColumnInfoList columns = getColumnInfo();
		double width = 0;
		for (int col = first; col < end; col++) {
			width += columns.getColumnWidth(col);
		}
		return (int) Math.round(width * scale * getPageSetup().getScaleFactors()[0]);
	}

	/** The height of the rows first to end (not included) at a scale, in pixels of the display. */
	public int getRowsHeight(int first, int end, float scale) {
		double height = 0;
		for (int row = first; row < end; row++) {
			height += getRowHeight(row);
		}
		return (int) Math.round(height * scale * getPageSetup().getScaleFactors()[1]);
	}

	public int getSheetIndex() {
		return getIndex();
	}

	/**
	 * Readies the sheet to be laid out on pages: its cells are read and computed when it is
	 * opened, so nothing is left to do.
	 */
	public void prepare() {
	}

	/**
	 * Whether the sheet waits to print its selection alone: nothing asks that of a sheet here (a
	 * print takes the print area or the used cells).
	 */
	public boolean hasPendingMode() {
		return false;
	}

	/** Sets the print's mode (16: the selection alone), which {@link #hasPendingMode} never asks for. */
	public void setMode(byte mode) {
	}

	/** The active cell of the selection. */
	public CellRange getActiveCell() {
		return new CellRange(selection.getActiveRow(), selection.getActiveColumn(), selection.getActiveRow(),
				selection.getActiveColumn());
	}

	/**
	 * Lays the rows' cells out again after their cells changed: the sheet keeps no laid out
	 * blocks of cells (the views draw the cells as they stand), so there is nothing to redo.
	 */
	public void refreshColumnBlocks(int firstRow, int lastRow) {
	}

	/**
	 * Tells the sheet which part of a copied range a paste into target covered (null: none): the
	 * copied range is kept by the clipboard, not the sheet, so the sheet keeps nothing of it.
	 */
	public void setClippedRange(CellRange target, CellRange clipped) {
	}

	/** The last column of a sheet, as a short. */
	public short getMaxCol() {
		return (short) getMaxColumn();
	}

	/** Whether the column is hidden: its width is 0. */
	public boolean isColumnHidden(int col) {
		Double width = getColumnWidths().get(col);
		return width != null && width.doubleValue() == 0;
	}

	@Override
	public int getMaxRow() {
		return CalcDocument.MAX_ROW;
	}

	@Override
	public int getMaxColumn() {
		return CalcDocument.MAX_COLUMN;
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

	/**
	 * Enters what the user typed into the selection: a formula (text starting with '='), else a
	 * constant: a number ("12", "-1.5e3", "50%" takes the percent format), a date
	 * ("2024-01-31", "2024/1/31", "1/31/2024" takes the date format), TRUE or FALSE, an error name, or a text
	 * (a leading apostrophe keeps the rest as text; a cell formatted as text takes any text). An
	 * empty text empties the cell.
	 *
	 * @param isArray the formula is one array formula over the active range
	 * @param isMultiple every cell of the ranges gets it (a formula's relative references
	 *            follow each cell); else only the active cell
	 * @param doUpdate unused: the cells tell the book of the change themselves
	 * @param context unused
	 * @throws FormulaException when the text starts with '=' and is no valid formula (no cell changes)
	 */
	public void enterFormula(CellRange2 range, String text, boolean isArray, boolean isMultiple, boolean doUpdate,
			Object context) throws FormulaException {
		int row = range.getActiveRow();
		int col = range.getActiveColumn();
		boolean formula = text.length() > 1 && text.charAt(0) == '=';
		if (formula && isArray) {
			setArrayFormula(range.getActiveRange(), text.substring(1), null);
			return;
		}
		if (formula) {
			String f = text.substring(1);
			// parsed first, so that a wrong formula changes nothing
			getBook().getFormulaHelper().getEvaluator().parse(getIndex(), f);
			if (!isMultiple) {
				setFormula(row, col, f);
				return;
			}
			for (CellRange r : range.getRanges()) {
				for (int i = r.getFirstRow(); i <= r.getLastRow(); i++) {
					for (int j = r.getFirstCol(); j <= r.getLastCol(); j++) {
						setFormula(i, j, com.tf.spreadsheet.doc.formula.FormulaRefUpdater.shift(f, i - row, j - col));
					}
				}
			}
			return;
		}
		if (!isMultiple) {
			enterConstant(row, col, text);
			return;
		}
		for (CellRange r : range.getRanges()) {
			for (int i = r.getFirstRow(); i <= r.getLastRow(); i++) {
				for (int j = r.getFirstCol(); j <= r.getLastCol(); j++) {
					enterConstant(i, j, text);
				}
			}
		}
	}

	/** Enters a constant the user typed into a cell (see {@link #enterFormula}). */
	private void enterConstant(int row, int col, String text) {
		if (text.isEmpty()) {
			setCellValue(row, col, null);
			return;
		}
		CellFormat format = getCellFormat(row, col);
		if (text.charAt(0) == '\'') {
			setCellValue(row, col, text.substring(1));
			applyNumberFormat(row, col, format, -1, true);
			return;
		}
		if ("@".equals(getBook().numberFormats.getFormat(format.formatIndex).formatCode)) {
			setCellValue(row, col, text);
			return;
		}
		String t = text.trim();
		Double number = com.tf.spreadsheet.doc.util.TextUtil.parseNumber(t);
		if (number != null) {
			setCellValue(row, col, number);
			if (t.endsWith("%") && format.formatIndex == 0) {
				applyNumberFormat(row, col, format, 9, false);
			}
			return;
		}
		java.util.regex.Matcher date = java.util.regex.Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})").matcher(t);
		// the date format's own order (m/d/yyyy) reads back too
		java.util.regex.Matcher shown = java.util.regex.Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})").matcher(t);
		boolean iso = date.matches();
		if (iso || shown.matches()) {
			int y = Integer.parseInt(iso ? date.group(1) : shown.group(3));
			int m = Integer.parseInt(iso ? date.group(2) : shown.group(1));
			int d = Integer.parseInt(iso ? date.group(3) : shown.group(2));
			if (m >= 1 && m <= 12 && d >= 1 && d <= java.time.YearMonth.of(y, m).lengthOfMonth()) {
				setCellValue(row, col, Double.valueOf(com.tf.spreadsheet.doc.util.TextUtil.toSerial(y, m, d)));
				if (format.formatIndex == 0) {
					applyNumberFormat(row, col, format, 14, false);
				}
				return;
			}
		}
		if (t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE")) {
			setCellValue(row, col, Boolean.valueOf(t.equalsIgnoreCase("TRUE")));
			return;
		}
		int error = com.tf.spreadsheet.doc.formula.FormulaErrors.indexOf(t);
		if (error >= 0) {
			setCellValue(row, col, new ErrorValue(com.tf.spreadsheet.doc.formula.ErrorCodes.ERROR_CODES[error]));
			return;
		}
		setCellValue(row, col, text);
	}

	/** Gives a cell a copy of its format with another number format (id >= 0) or the text prefix set. */
	private void applyNumberFormat(int row, int col, CellFormat format, int numberFormat, boolean quotePrefix) {
		CellFormat f = format.clone();
		if (numberFormat >= 0) {
			f.formatIndex = numberFormat;
		}
		if (quotePrefix) {
			f.quotePrefix = true;
		}
		setCellFormatIndex(row, col, getBook().addCellFormat(f));
	}

	/** Aligns the text of the selection's cells across: 0 general, 1 left, 2 center, 3 right. */
	public void applyHorizontalAlignment(int alignment) {
		com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);
		applier.setAttributes(false, 0, true, (byte) alignment, false, 0, false, false, false, false, false, false,
				false, 0);
		applier.apply();
	}

	/** Gives the cells of the range the workbook's default format. */
	public void clearFormats(CellRange range) {
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (range.contains(c.getRow(), c.getCol())) {
				c.setFormatIndex(0);
			}
		}
		getBook().contentChanged();
	}

	/**
	 * The data region around a range: the range grown while a row or column next to it has a
	 * value in its span (the region an auto-filter or a sort takes); null when the region holds no
	 * value.
	 */
	public CellRange findDataRegion(CellRange range) {
		CellRange r = new CellRange(range);
		boolean grown = true;
		while (grown) {
			grown = false;
			if (r.getFirstRow() > 0 && hasValue(r.getFirstRow() - 1, r.getFirstCol() - 1, r.getFirstRow() - 1, r.getLastCol() + 1)) {
				r.setRows(r.getFirstRow() - 1, r.getLastRow());
				grown = true;
			}
			if (r.getLastRow() < getMaxRow() && hasValue(r.getLastRow() + 1, r.getFirstCol() - 1, r.getLastRow() + 1, r.getLastCol() + 1)) {
				r.setRows(r.getFirstRow(), r.getLastRow() + 1);
				grown = true;
			}
			if (r.getFirstCol() > 0 && hasValue(r.getFirstRow() - 1, r.getFirstCol() - 1, r.getLastRow() + 1, r.getFirstCol() - 1)) {
				r.setColumns(r.getFirstCol() - 1, r.getLastCol());
				grown = true;
			}
			if (r.getLastCol() < getMaxColumn() && hasValue(r.getFirstRow() - 1, r.getLastCol() + 1, r.getLastRow() + 1, r.getLastCol() + 1)) {
				r.setColumns(r.getFirstCol(), r.getLastCol() + 1);
				grown = true;
			}
		}
		return hasValue(r.getFirstRow(), r.getFirstCol(), r.getLastRow(), r.getLastCol()) ? r : null;
	}

	/** Whether a cell from (r1, c1) to (r2, c2) holds a value or formula. */
	private boolean hasValue(int r1, int c1, int r2, int c2) {
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (c.getRow() >= r1 && c.getRow() <= r2 && c.getCol() >= c1 && c.getCol() <= c2 && !c.isBlank()) {
				return true;
			}
		}
		return false;
	}

	/** The parts of the ranges on rows that are shown (hidden rows cut them). */
	public CellRange[] getVisibleRanges(CellRange[] ranges) {
		java.util.List<CellRange> parts = new java.util.ArrayList<CellRange>();
		for (CellRange r : ranges) {
			int start = -1;
			for (int row = r.getFirstRow(); row <= r.getLastRow() + 1; row++) {
				boolean shown = row <= r.getLastRow() && !isRowHidden(row);
				if (shown && start < 0) {
					start = row;
				} else if (!shown && start >= 0) {
					parts.add(new CellRange(start, r.getFirstCol(), row - 1, r.getLastCol()));
					start = -1;
				}
				if (getHiddenRows().isEmpty() && row == r.getFirstRow()) {
					// no hidden rows: the range as it is
					parts.add(new CellRange(r));
					start = -1;
					break;
				}
			}
		}
		return parts.toArray(new CellRange[parts.size()]);
	}

	/** Empties the values and formulas of the cells of the selection's ranges (their formats stay). */
	public void clearValues(CellRange2 ranges) {
		for (CellRange range : ranges.getRanges()) {
			java.util.List<Cell> found = new java.util.ArrayList<Cell>();
			for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
				Cell c = it.next();
				if (range.contains(c.getRow(), c.getCol())) {
					found.add(c);
				}
			}
			for (Cell c : found) {
				setCellValue(c.getRow(), c.getCol(), null);
			}
		}
	}

	/** Whether a cell of the ranges is unlocked (its format says so). */
	public boolean hasUnlockedCell(CellRange[] ranges) {
		if (!getBook().getCellFormat(0).isLocked()) {
			for (CellRange r : ranges) {
				if ((long) r.getRowCount() * r.getColCount() > countCells(r)) {
					return true;
				}
			}
		}
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (inAny(ranges, c) && !getBook().getCellFormat(c.getFormatIndex()).isLocked()) {
				return true;
			}
		}
		return false;
	}

	/** Whether a cell of the ranges is locked (cells without a format take the default one). */
	public boolean hasLockedCell(CellRange[] ranges) {
		if (getBook().getCellFormat(0).isLocked()) {
			for (CellRange r : ranges) {
				if ((long) r.getRowCount() * r.getColCount() > countCells(r)) {
					return true;
				}
			}
		}
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (inAny(ranges, c) && getBook().getCellFormat(c.getFormatIndex()).isLocked()) {
				return true;
			}
		}
		return false;
	}

	/** Whether every cell of the ranges is locked. */
	public boolean isLocked(CellRange[] ranges) {
		return !hasUnlockedCell(ranges);
	}

	private long countCells(CellRange range) {
		long n = 0;
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (range.contains(c.getRow(), c.getCol())) {
				n++;
			}
		}
		return n;
	}

	private static boolean inAny(CellRange[] ranges, Cell c) {
		for (CellRange r : ranges) {
			if (r.contains(c.getRow(), c.getCol())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the cell is out of sight: its row hidden or its column of no width. */
	public boolean isCellHidden(int row, int col) {
		return isRowHidden(row) || getColumnWidth(col) <= 0;
	}

	/** Makes the sheet's selection the given one: its ranges, active range and active cell. */
	public void setSelection(CellRange2 newSelection) {
		selection.setRanges(newSelection.getRanges());
		selection.activeIndex = newSelection.activeIndex;
		selection.setActiveCell(newSelection.getActiveRow(), newSelection.getActiveColumn());
	}

	/** Whether touches on the sheet may select its shapes. */
	public boolean isShapeSelectable() {
		return shapeSelectable;
	}

	public void setShapeSelectable(boolean selectable) {
		shapeSelectable = selectable;
	}

	/** Whether the heights of the sheet's rows follow their contents. */
	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	/**
	 * The first row whose cells wait to be laid out and computed again after an edit: none, 0 (the
	 * sheet's rows are laid out and its formulas computed as they change).
	 */
	public int getDirtyRow() {
		return 0;
	}

	/** Marks the rows from the row on to be laid out again: they are at once (see {@link #getDirtyRow}). */
	public void setDirtyRow(int row) {
	}

	/** Marks the rows from the row on to be computed again: they are when read. */
	public void setRecalcRow(int row) {
	}

	/** The last row holding a cell in the columns from the row down; 0 when none does. */
	public int getLastRowInColumns(int firstRow, int firstCol, int lastCol) {
		int last = 0;
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (c.getRow() >= firstRow && c.getCol() >= firstCol && c.getCol() <= lastCol) {
				last = Math.max(last, c.getRow());
			}
		}
		return last;
	}

	/** The last column holding a cell in the rows; 0 when none does. */
	public int getLastColumnInRows(int firstRow, int lastRow) {
		int last = 0;
		for (Iterator<Cell> it = cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (c.getRow() >= firstRow && c.getRow() <= lastRow) {
				last = Math.max(last, c.getCol());
			}
		}
		return last;
	}

	/**
	 * The shapes anchored to cells that an insert or delete at the range moves: in an even mode
	 * (rows move, as ShiftCellsAction's) those reaching its first row or below, else those
	 * reaching its first column or right of it.
	 */
	public List<IShape> findShapesInArea(CellRange range, byte mode) {
		List<IShape> found = new ArrayList<IShape>();
		ShapeList shapes = getShapeContainer();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			if (shape.getBounds() instanceof BoundsShape) {
				ShapeBounds b = ((BoundsShape) shape.getBounds()).getShapeBounds();
				if (mode % 2 == 0 ? b.lastRow >= range.getFirstRow() : b.lastCol >= range.getFirstCol()) {
					found.add(shape);
				}
			}
		}
		return found;
	}

	public OutlineGroup getRowOutline() {
		return rowHeader;
	}

	public OutlineGroup getColumnOutline() {
		return columnHeader;
	}

	public SheetView getRowHeader() {
		return rowHeader;
	}

	public SheetView getColumnHeader() {
		return columnHeader;
	}

	/** Makes the pane the views number so (0 top left, 1 top right, 2 bottom left, 3 bottom right) the active one. */
	public void setSelectedSheet(short pane) {
		setActivePane(pane == 0 ? 3 : pane == 3 ? 0 : pane);
	}

	public UndoableSheet getUndoableSheet() {
		return this;
	}

	@Override
	public void addUndoBinder(Workbook.RefListener binder) {
		getBook().addRefListener(binder);
	}

	@Override
	public void removeUndoBinder(Workbook.RefListener binder) {
		getBook().removeRefListener(binder);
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
