package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.OutlineSettings;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.filter.HeaderFooter;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.formula.FormulaRefUpdater;
import com.tf.drawing.IShape;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A sheet of a {@link Workbook}: a sparse table of {@link Cell}s, by row and column.
 */
public class Worksheet {

	protected final Workbook book;
	protected String name;

	/** cells by key (row << 16 | col). */
	private final TreeMap<Long, Cell> cells = new TreeMap<Long, Cell>();

	private final List<CellRange> mergedRegions = new ArrayList<CellRange>();
	private final List<Hyperlink> hyperlinks = new ArrayList<Hyperlink>();
	private final Map<Long, String> comments = new TreeMap<Long, String>();
	private final Map<Integer, Double> columnWidths = new HashMap<Integer, Double>();
	private final Map<Integer, Double> rowHeights = new TreeMap<Integer, Double>();
	private final PrintInfo printInfo = new PrintInfo();
	/** The sheet's shapes, in the book's drawing document (whose pictures they show). */
	private final ShapeList shapes = new ShapeList() {
		@Override
		public DrawingDocument getDrawingDocument() {
			return book;
		}
	};
	private final List<IShape> listenedShapes = new ArrayList<IShape>();
	private final Set<Integer> hiddenRows = new HashSet<Integer>();
	private final ConditionalRuleList conditionalRules = new ConditionalRuleList();
	private AutoFilter autoFilter;
	/** Whether a move of cells moves the conditional formats (the editor's insert and delete commands move them themselves). */
	private boolean rulesMoving = true;
	private final SheetProtection protection = new SheetProtection();
	private ChartDoc chartDoc;
	private final List<ChartDoc> charts = new ArrayList<ChartDoc>();
	private String drawingRelId;

	/** 0 visible, 0x20 hidden, 0x30 very hidden. */
	private byte visibility;
	private boolean tabSelected, rightToLeft, showFormulas, pageBreakPreview;
	private boolean showGridLines = true, showRowColHeaders = true, showZeros = true, showOutlineSymbols = true;
	private byte gridColorIndex = 64;
	private int topRow, leftColumn;
	private float zoom = 1f;

	public Worksheet(Workbook book, String name) {
		this.book = book;
		this.name = name;
	}

	/** A sheet of a book read for its values only (an external book's sheet), by its index there. */
	public Worksheet(Workbook book, int index) {
		this(book, "Sheet" + (index + 1));
	}

	public Workbook getBook() {
		return book;
	}

	public Workbook getWorkbook() {
		return book;
	}

	/** The book's fonts and formats, which the sheet's cells use. */
	public Workbook getSheetFormat() {
		return book;
	}

	/** 0 for a worksheet, 2 for a chart sheet. */
	public byte getSheetType() {
		return chartDoc != null ? (byte) 2 : 0;
	}

	public void setChartDoc(ChartDoc chartDoc) {
		this.chartDoc = chartDoc;
	}

	public ChartDoc getChartDoc() {
		return chartDoc;
	}

	/** The charts placed on the sheet. */
	public List<ChartDoc> getCharts() {
		return charts;
	}

	public void addChart(ChartDoc chart) {
		charts.add(chart);
	}

	public ShapeList getShapeContainer() {
		return shapes;
	}

	/** The sheet follows changes of the shape (kept for it). */
	public void addShapeListener(IShape shape) {
		if (!listenedShapes.contains(shape)) {
			listenedShapes.add(shape);
		}
	}

	public String getDrawingRelId() {
		return drawingRelId;
	}

	public void setDrawingRelId(String relId) {
		this.drawingRelId = relId;
	}

	public PrintInfo getPrintInfo() {
		return printInfo;
	}

	public void setVisibility(byte visibility) {
		this.visibility = visibility;
	}

	public byte getVisibility() {
		return visibility;
	}

	public void setTabSelected(boolean b) {
		tabSelected = b;
	}

	public void setRightToLeft(boolean b) {
		rightToLeft = b;
	}

	public boolean isRightToLeft() {
		return rightToLeft;
	}

	public void setGridColorIndex(byte index) {
		gridColorIndex = index;
	}

	public void setTopRow(int row) {
		topRow = row;
	}

	public int getTopRow() {
		return topRow;
	}

	public void setLeftColumn(int col) {
		leftColumn = col;
	}

	public int getLeftColumn() {
		return leftColumn;
	}

	public void setShowFormulas(boolean b) {
		showFormulas = b;
	}

	public void setShowRowColHeaders(boolean b) {
		showRowColHeaders = b;
	}

	public void setShowZeros(boolean b) {
		showZeros = b;
	}

	public void setShowOutlineSymbols(boolean b) {
		showOutlineSymbols = b;
	}

	public void setShowGridLines(boolean b) {
		showGridLines = b;
	}

	public boolean isShowGridLines() {
		return showGridLines;
	}

	public void setPageBreakPreview(boolean b) {
		pageBreakPreview = b;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getZoom() {
		return zoom;
	}

	public void setRowHidden(int row, boolean hidden) {
		if (hidden) {
			hiddenRows.add(row);
		} else {
			hiddenRows.remove(row);
		}
	}

	/** The hidden rows. */
	public Set<Integer> getHiddenRows() {
		return java.util.Collections.unmodifiableSet(hiddenRows);
	}

	public boolean isRowHidden(int row) {
		return hiddenRows.contains(row);
	}

	public ConditionalRuleList getConditionalRules() {
		return conditionalRules;
	}

	public SheetProtection getProtection() {
		return protection;
	}

	public AutoFilter getAutoFilter() {
		return autoFilter;
	}

	public void setAutoFilter(AutoFilter autoFilter) {
		if (this.autoFilter != null && autoFilter == null) {
			this.autoFilter.clear();
		}
		this.autoFilter = autoFilter;
	}

	/**
	 * Sorts the rows of a range by the values of a column (numbers, then texts without case, then
	 * booleans, then errors; blank keys last either way). The rows move whole within the range;
	 * the relative references of their formulas move with them.
	 *
	 * @param keyColumn the sheet column to sort by
	 * @throws NonSortableException "INVALID_MERGED_CELL" when merged cells cut the range
	 */
	public void sort(CellRange range, final int keyColumn, final boolean ascending) {
		sort(range, keyColumn, ascending, true);
	}

	/**
	 * Sorts the rows of a range by a column (byRows), or its columns left to right by the values
	 * of a row (key), as {@link #sort(CellRange, int, boolean)} sorts rows.
	 */
	public void sort(CellRange range, final int key, final boolean ascending, boolean byRows) {
		for (CellRange m : mergedRegions) {
			if (m.intersects(range)) {
				throw new NonSortableException("INVALID_MERGED_CELL");
			}
		}
		int rows = byRows ? range.getRowCount() : range.getColCount();
		List<Integer> order = new ArrayList<Integer>();
		final Object[] keys = new Object[rows];
		for (int i = 0; i < rows; i++) {
			order.add(i);
			keys[i] = byRows ? getCellValue(range.getFirstRow() + i, key) : getCellValue(key, range.getFirstCol() + i);
		}
		Collections.sort(order, (a, b) -> {
			Object x = keys[a], y = keys[b];
			if (x == null || y == null) {
				return x == null ? (y == null ? 0 : 1) : -1;
			}
			int c = rank(x) != rank(y) ? Integer.compare(rank(x), rank(y)) : FunctionRegistry.compare(x, y);
			return ascending ? c : -c;
		});
		// take the rows (columns) out, then put them back in their new places
		List<List<Cell>> taken = new ArrayList<List<Cell>>();
		for (int i = 0; i < rows; i++) {
			List<Cell> row = new ArrayList<Cell>();
			for (int c = byRows ? range.getFirstCol() : range.getFirstRow(); c <= (byRows ? range.getLastCol() : range.getLastRow()); c++) {
				Cell cell = cells.remove(byRows ? key(range.getFirstRow() + i, c) : key(c, range.getFirstCol() + i));
				if (cell != null) {
					row.add(cell);
				}
			}
			taken.add(row);
		}
		for (int i = 0; i < rows; i++) {
			int from = order.get(i);
			int dRow = i - from;
			for (Cell old : taken.get(from)) {
				Cell moved = byRows ? getOrCreateCell(range.getFirstRow() + i, old.col) : getOrCreateCell(old.row, range.getFirstCol() + i);
				moved.formatIndex = old.formatIndex;
				moved.value = old.value;
				if (old.formula != null) {
					moved.formula = FormulaRefUpdater.shift(old.formula, byRows ? dRow : 0, byRows ? 0 : dRow);
					moved.parsedFormula = book.getFormulaHelper().getEvaluator().parse(getIndex(), moved.formula);
					book.collectReferences(getIndex(), moved);
				}
			}
		}
		book.contentChanged();
	}

	private static int rank(Object v) {
		return v instanceof Number ? 0 : v instanceof String ? 1 : v instanceof Boolean ? 2 : 3;
	}

	/** The last row and column of a sheet's grid. */
	private static final int LAST_ROW = 1048575, LAST_COL = 16383;

	public void setRulesMoving(boolean moving) {
		rulesMoving = moving;
	}

	/** Inserts count empty rows before row: the rows from it down move down (the last ones drop off). */
	public void insertRows(int row, int count) {
		moveCells(new CellRange(row, 0, LAST_ROW, LAST_COL), count, 0);
	}

	/** Deletes count rows from row: the rows below move up. */
	public void deleteRows(int row, int count) {
		moveCells(block(row + count, 0, LAST_ROW, LAST_COL), -count, 0);
	}

	/** Inserts count empty columns before col. */
	public void insertColumns(int col, int count) {
		moveCells(new CellRange(0, col, LAST_ROW, LAST_COL), 0, count);
	}

	/** Deletes count columns from col: the columns right of them move left. */
	public void deleteColumns(int col, int count) {
		moveCells(block(0, col + count, LAST_ROW, LAST_COL), 0, -count);
	}

	/**
	 * Inserts empty cells in place of the range: the cells of its columns from its first row down
	 * move down by its row count (down), or those of its rows from its first column move right.
	 */
	public void insertCells(CellRange range, boolean down) {
		if (down) {
			moveCells(new CellRange(range.getFirstRow(), range.getFirstCol(), LAST_ROW, range.getLastCol()),
					range.getRowCount(), 0);
		} else {
			moveCells(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), LAST_COL), 0,
					range.getColCount());
		}
	}

	/** Deletes the range's cells: the cells below move up (up), or those right of it move left. */
	public void deleteCells(CellRange range, boolean up) {
		if (up) {
			moveCells(block(range.getLastRow() + 1, range.getFirstCol(), LAST_ROW, range.getLastCol()),
					-range.getRowCount(), 0);
		} else {
			moveCells(block(range.getFirstRow(), range.getLastCol() + 1, range.getLastRow(), LAST_COL), 0,
					-range.getColCount());
		}
	}

	/** A block of cells as given: one that starts past the grid's end holds none (its corners are not put in order). */
	private static CellRange block(int firstRow, int firstCol, int lastRow, int lastCol) {
		CellRange b = new CellRange();
		b.setFirstRow(firstRow);
		b.setFirstCol(firstCol);
		b.setLastRow(lastRow);
		b.setLastCol(lastCol);
		return b;
	}

	/**
	 * Moves the cells of a block (it reaches the sheet's end in the direction of the move) by rows
	 * or columns. Moving back deletes the cells it moves over; moving on drops those pushed off the
	 * grid. What sits on the cells moves with them: merged ranges, links, comments, conditional
	 * formats, shapes and charts anchored to cells, the auto-filter, the rows' heights and hidden rows (whole rows), the columns' widths (whole
	 * columns); the formulas of the book that name the cells follow them.
	 */
	protected void moveCells(CellRange movingBlock, final int dRow, final int dCol) {
		final CellRange gone = dRow < 0 ? new CellRange(movingBlock.getFirstRow() + dRow, movingBlock.getFirstCol(), movingBlock.getFirstRow() - 1, movingBlock.getLastCol())
				: dCol < 0 ? new CellRange(movingBlock.getFirstRow(), movingBlock.getFirstCol() + dCol, movingBlock.getLastRow(), movingBlock.getFirstCol() - 1)
				: null;
		// a block that starts past the grid's end holds no cell: only the cells moved over go
		final CellRange block = movingBlock;
		RefMapperImpl mapper = new RefMapperImpl(block, gone, dRow, dCol);
		// the cells
		List<Cell> moving = new ArrayList<Cell>();
		for (Iterator<Cell> it = cells.values().iterator(); it.hasNext();) {
			Cell c = it.next();
			if (gone != null && gone.contains(c.row, c.col)) {
				it.remove();
			} else if (block.contains(c.row, c.col)) {
				moving.add(c);
				it.remove();
			}
		}
		for (Cell old : moving) {
			int r = old.row + dRow, col = old.col + dCol;
			if (r > LAST_ROW || col > LAST_COL) {
				continue;
			}
			Cell c = new Cell(r, col);
			c.sheet = this;
			c.value = old.value;
			c.formula = old.formula;
			c.parsedFormula = old.parsedFormula;
			c.formatIndex = old.formatIndex;
			if (old.arrayRange != null) {
				c.arrayRange = mapper.mapRange(old.arrayRange);
			}
			cells.put(key(r, col), c);
		}
		// array parts point at their top-left cells again
		for (Cell c : cells.values()) {
			c.arrayMaster = null;
		}
		for (Cell c : new ArrayList<Cell>(cells.values())) {
			CellRange a = c.arrayRange;
			if (a != null) {
				for (int r = a.getFirstRow(); r <= a.getLastRow(); r++) {
					for (int col = a.getFirstCol(); col <= a.getLastCol(); col++) {
						Cell part = cells.get(key(r, col));
						if (part != null && part != c) {
							part.arrayMaster = c;
						}
					}
				}
			}
		}
		// what sits on the cells
		for (ListIterator<CellRange> it = mergedRegions.listIterator(); it.hasNext();) {
			CellRange moved = mapper.mapRange(it.next());
			if (moved == null || moved.isSingleCell()) {
				it.remove();
			} else {
				it.set(moved);
			}
		}
		for (Iterator<Hyperlink> it = hyperlinks.iterator(); it.hasNext();) {
			Hyperlink link = it.next();
			CellRange moved = mapper.mapRange(link.range);
			if (moved == null) {
				it.remove();
			} else {
				link.range.set(moved);
			}
		}
		Map<Long, String> notes = new TreeMap<Long, String>();
		for (Map.Entry<Long, String> e : comments.entrySet()) {
			int[] to = mapper.map((int) (e.getKey() >> 16), (int) (e.getKey() & 0xffff), 0);
			if (to != null) {
				notes.put(key(to[0], to[1]), e.getValue());
			}
		}
		comments.clear();
		comments.putAll(notes);
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			// shapes anchored to cells move with them (a shape whose cells are gone stays)
			IShape shape = shapes.getShape(i);
			if (shape.getBounds() instanceof com.tf.cvcalc.doc.BoundsShape) {
				com.tf.cvcalc.doc.ShapeBounds b = ((com.tf.cvcalc.doc.BoundsShape) shape.getBounds()).getShapeBounds();
				int[] to = moveAnchor(mapper, gone, b.firstRow, b.firstCol, b.lastRow, b.lastCol);
				if (to != null) {
					b.firstRow = to[0];
					b.firstCol = to[1];
					b.lastRow = to[2];
					b.lastCol = to[3];
				}
				if (to != null && shape.getBounds() instanceof com.tf.cvcalc.doc.CellAnchor) {
					// an .xlsx anchor's bounds are made from its cells
					((com.tf.cvcalc.doc.CellAnchor) shape.getBounds()).cells.set(to[0], to[1], to[2], to[3]);
				}
			}
		}
		for (ChartDoc chart : charts) {
			CellRange a = chart.getAnchor();
			int[] to = moveAnchor(mapper, gone, a.getFirstRow(), a.getFirstCol(), a.getLastRow(), a.getLastCol());
			if (to != null) {
				chart.setAnchor(new CellRange(to[0], to[1], to[2], to[3]));
			}
		}
		for (int i = rulesMoving ? conditionalRules.size() - 1 : -1; i >= 0; i--) {
			com.tf.cvcalc.doc.ConditionalRule rule = conditionalRules.get(i);
			CellRange moved = mapper.mapRange(rule.range);
			if (moved == null) {
				conditionalRules.remove(rule);
			} else {
				rule.range.set(moved);
			}
		}
		if (autoFilter != null) {
			CellRange moved = mapper.mapRange(autoFilter.getRange());
			if (moved == null) {
				autoFilter = null;
			} else {
				autoFilter.getRange().set(moved);
			}
		}
		if (block.getFirstCol() == 0 && block.getLastCol() == LAST_COL && dRow != 0) {
			Map<Integer, Double> heights = new TreeMap<Integer, Double>();
			for (Map.Entry<Integer, Double> e : rowHeights.entrySet()) {
				int[] to = mapper.map(e.getKey(), 0, 0);
				if (to != null) {
					heights.put(to[0], e.getValue());
				}
			}
			rowHeights.clear();
			rowHeights.putAll(heights);
			Set<Integer> hidden = new HashSet<Integer>();
			for (int r : hiddenRows) {
				int[] to = mapper.map(r, 0, 0);
				if (to != null) {
					hidden.add(to[0]);
				}
			}
			hiddenRows.clear();
			hiddenRows.addAll(hidden);
		}
		if (block.getFirstRow() == 0 && block.getLastRow() == LAST_ROW && dCol != 0) {
			Map<Integer, Double> widths = new HashMap<Integer, Double>();
			for (Map.Entry<Integer, Double> e : columnWidths.entrySet()) {
				int[] to = mapper.map(0, e.getKey(), 0);
				if (to != null) {
					widths.put(to[1], e.getValue());
				}
			}
			columnWidths.clear();
			columnWidths.putAll(widths);
		}
		// the formulas that name the cells
		for (int i = 0; i < book.getSheetCount(); i++) {
			Worksheet sheet = book.getSheet(i);
			for (Cell c : sheet.cells.values()) {
				if (c.formula == null) {
					continue;
				}
				String f = FormulaRefUpdater.moveReferences(c.formula, sheet == this, getName(), mapper);
				if (!f.equals(c.formula)) {
					boolean moved = sheet == this && block.contains(c.row - dRow, c.col - dCol);
					for (Workbook.RefListener l : new ArrayList<Workbook.RefListener>(book.refListeners)) {
						l.formulaMoved(sheet, moved ? c.row - dRow : c.row, moved ? c.col - dCol : c.col, c.formula);
					}
					try {
						c.parsedFormula = book.getFormulaHelper().getEvaluator().parse(i, f);
						c.formula = f;
					} catch (FormulaException e) {
						// the text no longer reads as a formula: the cell keeps its last result
						c.formula = null;
						c.parsedFormula = null;
						continue;
					}
				}
				book.collectReferences(i, c);
			}
		}
		book.contentChanged();
	}

	/**
	 * Where an anchor of a shape or chart goes (first row, column, last row, column), or null when
	 * it stays (its cells are gone). Its last cell is where it ends, at the cell's top left (and an
	 * offset): gone, the anchor ends at the cell after the gone ones.
	 */
	private static int[] moveAnchor(RefMapperImpl mapper, CellRange gone, int firstRow, int firstCol, int lastRow, int lastCol) {
		boolean lastGone = gone != null && gone.contains(lastRow, lastCol);
		int[] first = mapper.map(firstRow, firstCol, 1);
		int[] last = mapper.map(lastRow, lastCol, lastGone ? 1 : 2);
		if (first == null || last == null || first[0] > last[0] || first[1] > last[1] || lastGone && gone.contains(firstRow, firstCol)) {
			return null;
		}
		return new int[] {first[0], first[1], last[0], last[1]};
	}

	/** Where the cells go when the cells of a block move by rows or columns. */
	private static final class RefMapperImpl implements FormulaRefUpdater.RefMapper {
		private final CellRange block;
		private final CellRange gone;
		private final int dRow, dCol;

		RefMapperImpl(CellRange block, CellRange gone, int dRow, int dCol) {
			this.block = block;
			this.gone = gone;
			this.dRow = dRow;
			this.dCol = dCol;
		}

		@Override
		public int[] map(int row, int col, int part) {
			if (gone != null && gone.contains(row, col)) {
				if (part == 1) {
					// an area's first corner goes to where the cells after the gone ones come to
					return dRow != 0 ? new int[] {gone.getFirstRow(), col} : new int[] {row, gone.getFirstCol()};
				}
				if (part == 2) {
					return dRow != 0 ? (gone.getFirstRow() > 0 ? new int[] {gone.getFirstRow() - 1, col} : null)
							: (gone.getFirstCol() > 0 ? new int[] {row, gone.getFirstCol() - 1} : null);
				}
				return null;
			}
			if (block.contains(row, col)) {
				int r = row + dRow, c = col + dCol;
				if (r > LAST_ROW || c > LAST_COL) {
					return part == 2 ? new int[] {Math.min(r, LAST_ROW), Math.min(c, LAST_COL)} : null;
				}
				return new int[] {r, c};
			}
			return new int[] {row, col};
		}

		/** The range its corners go to; null when it is gone (a corner gone, or the area emptied). */
		CellRange mapRange(CellRange range) {
			int[] a = map(range.getFirstRow(), range.getFirstCol(), range.isSingleCell() ? 0 : 1);
			int[] b = range.isSingleCell() ? a : map(range.getLastRow(), range.getLastCol(), 2);
			if (a == null || b == null || b[0] < a[0] || b[1] < a[1]) {
				return null;
			}
			return new CellRange(a[0], a[1], b[0], b[1]);
		}
	}

	public void addMergedRegion(CellRange range) {
		mergedRegions.add(range);
	}

	public List<CellRange> getMergedRegions() {
		return mergedRegions;
	}

	public void addHyperlink(Hyperlink link) {
		hyperlinks.add(link);
	}

	public List<Hyperlink> getHyperlinks() {
		return hyperlinks;
	}

	public void setComment(int row, int col, String text) {
		if (text == null) {
			comments.remove(key(row, col));
		} else {
			comments.put(key(row, col), text);
		}
	}

	public String getComment(int row, int col) {
		return comments.get(key(row, col));
	}

	/** The cells with a comment, as keys (row &lt;&lt; 16 | col). */
	public Map<Long, String> getComments() {
		return comments;
	}

	/** Sets the height of a row in points (a row without one takes the default height). */
	public void setRowHeight(int row, double points) {
		rowHeights.put(row, points);
	}

	/** The rows of their own height, in points. */
	public Map<Integer, Double> getRowHeights() {
		return rowHeights;
	}

	public void setColumnWidth(int col, double width) {
		columnWidths.put(col, width);
	}

	public Map<Integer, Double> getColumnWidths() {
		return columnWidths;
	}

	/** Sets the index of a cell's format (in the book's cell formats). */
	public void setCellFormatIndex(int row, int col, int index) {
		getOrCreateCell(row, col).formatIndex = index;
	}

	public CellFormat getCellFormat(int row, int col) {
		Cell c = getCell(row, col);
		return book.getCellFormat(c == null ? 0 : c.formatIndex);
	}

	/** Returns the text a cell shows: its value through its number format. */
	public String getCellText(int row, int col) {
		Object v = getCellValue(row, col);
		if (v == null) {
			return "";
		}
		if (v instanceof ErrorValue) {
			return v.toString();
		}
		CellNumberFormat f = book.numberFormats.getFormat(getCellFormat(row, col).formatIndex);
		if (v instanceof Number && book.getOptions().isDate1904()
				&& book.formatter.getFormatType(f.compiled) == com.tf.spreadsheet.doc.format.NumberFormatter.DATE) {
			// serial 0 is 1904-01-01 in the 1904 date system
			v = Double.valueOf(((Number) v).doubleValue() + 1462);
		}
		char[] text = book.formatter.format(f.compiled, v, false);
		return text == null ? String.valueOf(v) : new String(text);
	}

	public String getName() {
		return name;
	}

	/** Renames the sheet; the book's formulas naming it take the new name. */
	public void setName(String name) {
		String old = this.name;
		this.name = name;
		if (old == null || name == null || old.equals(name) || book == null) {
			return;
		}
		for (int i = 0; i < book.getSheetCount(); i++) {
			for (Cell c : book.getSheet(i).cells.values()) {
				if (c.formula != null) {
					c.formula = FormulaRefUpdater.renameSheet(c.formula, old, name);
				}
			}
		}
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
			c.sheet = this;
			cells.put(k, c);
		}
		return c;
	}

	/**
	 * Puts a cell back as a copy of one taken before (see {@link Cell#clone()}); null empties the
	 * cell. The formulas that read it are computed again.
	 */
	public void setCell(int row, int col, Cell cell) {
		Long k = key(row, col);
		if (cell == null || cell.isBlank() && cell.formatIndex == 0) {
			// nothing to keep: the cell is empty
			cells.remove(k);
		} else {
			Cell c = cell.row == row && cell.col == col ? cell.clone() : null;
			if (c == null) {
				c = new Cell(row, col);
				c.value = cell.value;
				c.formula = cell.formula;
				c.parsedFormula = cell.parsedFormula;
				c.formatIndex = cell.formatIndex;
			}
			c.sheet = this;
			c.copy = false;
			cells.put(k, c);
			if (c.formula != null) {
				book.collectReferences(getIndex(), c);
			}
		}
		book.cellChanged(this, row, col);
	}

	/** Returns the cells in row-major order. */
	public Iterator<Cell> cellIterator() {
		return cells.values().iterator();
	}

	/** Returns the rows that hold cells, top down. */
	public RowIterator rowIterator() {
		return new RowIterator(cells.values().iterator());
	}

	/** The first row holding a cell; 0 for an empty sheet. */
	public int getFirstRow() {
		CellRange used = getUsedRange();
		return used == null ? 0 : used.getFirstRow();
	}

	/** The last row holding a cell; 0 for an empty sheet. */
	public int getLastRow() {
		CellRange used = getUsedRange();
		return used == null ? 0 : used.getLastRow();
	}

	/** Puts a row back as taken before (a clone of {@link RowIterator#row}); null empties the row. */
	public void setRow(int row, Row saved) {
		for (Cell c : new ArrayList<Cell>(cells.subMap(key(row, 0), key(row + 1, 0)).values())) {
			if (saved == null || saved.getCell(c.col) == null) {
				setCell(row, c.col, null);
			}
		}
		if (saved != null) {
			for (Cell c : saved.getCells()) {
				setCell(row, c.col, c);
			}
		}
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
		if (c.arrayMaster != null) {
			Cell m = c.arrayMaster;
			if (m.calcGeneration == book.calcGeneration && m.arrayValues == null) {
				// the master shows the result saved with it; so does this part of the array
				return c.value;
			}
			book.computeCell(this, m);
			return m.arrayValues == null ? c.value : Workbook.element(m.arrayValues, c.row - m.row, c.col - m.col);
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
			c.arrayMaster = null;
			c.value = value instanceof Number && !(value instanceof Double)
					? Double.valueOf(((Number) value).doubleValue()) : value;
		}
		book.cellChanged(this, row, col);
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
		c.calcGeneration = -1;
		c.arrayRange = null;
		c.arrayValues = null;
		c.arrayMaster = null;
		book.collectReferences(getIndex(), c);
		book.cellChanged(this, row, col);
	}

	/**
	 * Sets a formula together with the result saved with it, as a file holds it: that result is
	 * the cell's value until the book changes (none saved: the formula is computed when read).
	 */
	public void setFormula(int row, int col, String text, Object cachedValue) throws FormulaException {
		setFormula(row, col, text);
		if (cachedValue != null) {
			Cell c = getCell(row, col);
			c.value = cachedValue;
			c.calcGeneration = book.calcGeneration;
		}
	}

	/**
	 * Sets an array formula to a range: it is computed once as an array, whose elements are the
	 * values of the range's cells (the top-left cell holds the formula).
	 *
	 * @param cachedValue the result saved for the top-left cell, or null
	 */
	public void setArrayFormula(CellRange range, String text, Object cachedValue) throws FormulaException {
		setFormula(range.getFirstRow(), range.getFirstCol(), text, cachedValue);
		Cell master = getCell(range.getFirstRow(), range.getFirstCol());
		master.arrayRange = new CellRange(range);
		master.arrayValues = null;
		for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
			for (int c = range.getFirstCol(); c <= range.getLastCol(); c++) {
				if (r != range.getFirstRow() || c != range.getFirstCol()) {
					Cell member = getOrCreateCell(r, c);
					member.formula = null;
					member.parsedFormula = null;
					member.arrayMaster = master;
				}
			}
		}
		book.cellChanged(this, range.getFirstRow(), range.getFirstCol());
	}

	/** Sets the result a file saved for a part of an array formula (kept as the part of the array). */
	public void setArrayResult(int row, int col, Object value) {
		Cell c = getCell(row, col);
		if (c != null && c.arrayMaster != null) {
			c.value = value;
		} else {
			setCellValue(row, col, value);
		}
	}

	/** The ranges of the sheet's array formulas that share a cell with the area. */
	public List<CellRange> getArrayRanges(CellRange area) {
		List<CellRange> found = new ArrayList<CellRange>();
		for (Cell c : cells.values()) {
			if (c.arrayRange != null && c.arrayRange.intersects(area)) {
				found.add(c.arrayRange);
			}
		}
		return found;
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

	// the view's panes, page layout and other settings a file keeps for the sheet

	/** The tab color (a palette index), or -1 for none. */
	public int tabColor = -1;
	/** Whether the page breaks other than the manual ones are found when printing. */
	public boolean autoPageBreaks = true;
	/** The zoom of the normal and page layout views (1 = 100 %; 0: not set). */
	public float zoomNormal, zoomSheetLayout;

	private String codeName;
	private final OutlineSettings outline = new OutlineSettings();
	private final PageBreakList rowBreaks = new PageBreakList();
	private final PageBreakList columnBreaks = new PageBreakList();
	/** The odd, even and first page header and footer, by [header (0) or footer (1)][odd (0), even, first]. */
	private final HeaderFooter[][] headerFooters = new HeaderFooter[2][3];
	private final List<PivotTable> pivotTables = new ArrayList<PivotTable>();
	private boolean frozen, frozenSplit;
	private int splitRow, splitColumn, paneTopRow, paneLeftColumn;
	/** The pane with the active cell: 3 top left, 1 top right, 2 bottom left, 0 bottom right. */
	private int activePane = 3;

	public boolean isTabSelected() {
		return tabSelected;
	}

	public byte getGridColorIndex() {
		return gridColorIndex;
	}

	public boolean isShowRowColHeaders() {
		return showRowColHeaders;
	}

	public boolean isShowOutlineSymbols() {
		return showOutlineSymbols;
	}

	public boolean isPageBreakPreview() {
		return pageBreakPreview;
	}

	public boolean isProtected() {
		return protection.isEnabled();
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public OutlineSettings getOutline() {
		return outline;
	}

	public PageBreakList getRowBreaks() {
		return rowBreaks;
	}

	public PageBreakList getColumnBreaks() {
		return columnBreaks;
	}

	/**
	 * The header (type 0) or footer (type 1) of the odd pages, or with even of the even pages
	 * (when the sheet has its own for them).
	 */
	public HeaderFooter getHeaderFooter(byte type, boolean even) {
		int kind = even ? 1 : 0;
		if (headerFooters[type][kind] == null) {
			headerFooters[type][kind] = new HeaderFooter();
		}
		return headerFooters[type][kind];
	}

	/** The pivot tables placed on the sheet. */
	public List<PivotTable> getPivotTables() {
		return pivotTables;
	}

	/**
	 * Splits the window at the row and column (0: not split that way), with the top left cell of
	 * the lower right pane; frozen panes don't scroll.
	 */
	public void setSplit(int row, int column, int paneTopRow, int paneLeftColumn, boolean frozen) {
		this.splitRow = row;
		this.splitColumn = column;
		this.paneTopRow = paneTopRow;
		this.paneLeftColumn = paneLeftColumn;
		this.frozen = frozen;
		if (row > 0 && column > 0) {
			activePane = 0;
		} else {
			activePane = row > 0 ? 2 : column > 0 ? 1 : 3;
		}
	}

	public boolean isSplit() {
		return !frozen && (splitRow > 0 || splitColumn > 0);
	}

	public boolean isFrozen() {
		return frozen && (splitRow > 0 || splitColumn > 0);
	}

	/** Whether the panes were split first and then frozen. */
	public boolean isFrozenSplit() {
		return frozenSplit;
	}

	public int getSplitRow() {
		return splitRow;
	}

	public int getSplitColumn() {
		return splitColumn;
	}

	public int getPaneTopRow() {
		return paneTopRow;
	}

	public int getPaneLeftColumn() {
		return paneLeftColumn;
	}

	public int getActivePane() {
		return activePane;
	}

	public void setActivePane(int pane) {
		activePane = pane;
	}
}
