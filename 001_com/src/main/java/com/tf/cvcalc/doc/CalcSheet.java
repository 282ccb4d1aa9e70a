package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartSheetData;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.BlankCellValue;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.MergedCellTable;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.ErrorValue;

import java.util.Iterator;

import java.util.List;

/**
 * A sheet of a spreadsheet document. It gives every cell: an empty one as a {@link BlankCellValue}.
 * It keeps what the screens show of it: the selection, the frozen panes, the pane origin and the
 * last row and column in view.
 */
public class CalcSheet extends Worksheet implements SsBookContext {

	/** The default height of a row in points, and width of a column in characters. */
	public static final double DEFAULT_ROW_HEIGHT = 15;
	public static final double DEFAULT_COLUMN_WIDTH = 8.43;

	private CalcDocument document;

	private final CellRange2 selection = new CellRange2(null, new CellRange(0, 0, 0, 0));

	/** The last row and column in view; -1 until a view tells them. */
	private int bottomRow = -1;
	private int rightColumn = -1;
	private int selectionType;
	private boolean shapeSelectable = true;
	private boolean autoFit;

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
		return new CvValidationRules(getProtection());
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
