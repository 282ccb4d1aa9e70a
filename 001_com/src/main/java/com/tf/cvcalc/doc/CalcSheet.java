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

	private boolean frozen;
	private int freezeRow;
	private int freezeColumn;
	private int paneTopRow;
	private int paneLeftColumn;
	/** The last row and column in view; -1 until a view tells them. */
	private int bottomRow = -1;
	private int rightColumn = -1;
	private short activePane = 3;
	private int selectionType;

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

	/** The pane holding the selection: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
	public short getActivePane() {
		return activePane;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	/** The first row below the frozen rows (0 when none are frozen). */
	public int getFreezeRow() {
		return freezeRow;
	}

	public void setFreezeRow(int row) {
		freezeRow = row;
	}

	public int getFreezeColumn() {
		return freezeColumn;
	}

	public void setFreezeColumn(int column) {
		freezeColumn = column;
	}

	public boolean isFreezePanes() {
		return frozen;
	}

	/** Freezes the rows above row and the columns left of column, or unfreezes. */
	public void setFreezePanes(boolean freeze, int row, int column) {
		frozen = freeze;
		freezeRow = freeze ? row : 0;
		freezeColumn = freeze ? column : 0;
	}

	public int getFrozenRow() {
		return freezeRow;
	}

	public int getFrozenColumn() {
		return freezeColumn;
	}

	/** The row where the panes split: the frozen row. */
	public int getSplitRow() {
		return freezeRow;
	}

	public int getSplitColumn() {
		return freezeColumn;
	}

	/** Removes the split along with the frozen panes. */
	public void setSplit(boolean split) {
		if (!split) {
			freezeRow = 0;
			freezeColumn = 0;
		}
	}

	/** The top row of the scrolling pane. */
	public int getPaneTopRow() {
		return paneTopRow;
	}

	public void setPaneTopRow(int row) {
		paneTopRow = row;
	}

	public int getPaneLeftColumn() {
		return paneLeftColumn;
	}

	public void setPaneLeftColumn(int column) {
		paneLeftColumn = column;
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
		return new MergedCellTable(getMergedRegions());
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
}
