package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.WorkbookOptions;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.DrawingStorage;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureTable;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatCodeConverter;
import com.tf.spreadsheet.doc.format.FormatTable;
import com.tf.spreadsheet.doc.formula.FormulaHelper;
import com.tf.spreadsheet.doc.func.FunctionRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A spreadsheet document: its sheets, defined names, external sheet table and supporting books,
 * and the calculation of its formulas. As the document of its sheets' drawings, it gives their
 * shapes the pictures of its pool.
 */
public class Workbook implements DrawingDocument {

	/** The external sheet table that formula references use. */
	public ExternSheetTable externSheets = new ExternSheetTable();

	/** The supporting books; entry 0 is this book. */
	public SupBookList supBooks = new SupBookList();

	protected final List<Worksheet> sheets = new ArrayList<Worksheet>();

	protected final NameTable names = new NameTable();

	/** Told of each formula a move of cells rewrites: its cell (where it stood before the move) and its text before. */
	public interface RefListener {
		void formulaMoved(Worksheet sheet, int row, int col, String formula);
	}

	final List<RefListener> refListeners = new ArrayList<RefListener>();

	public void addRefListener(RefListener listener) {
		refListeners.add(listener);
	}

	public void removeRefListener(RefListener listener) {
		refListeners.remove(listener);
	}

	/** The external books a file names. */
	public ExternalBookList externalBooks = new ExternalBookList(this);

	/** The shared strings of the file being read or written. */
	public SharedStringTable sharedStrings = new SharedStringTable();

	/** The theme of the file. */
	public DrawingTheme theme;

	/** Whether the file asks for a backup copy when saved. */
	public boolean backupFile;

	/** The palette the color indexes of the book refer to. */
	public final com.tf.spreadsheet.doc.format.ColorPalette palette = new com.tf.spreadsheet.doc.format.ColorPalette();

	/**
	 * The differential formats of conditional formats as files keep them, by id: {font color
	 * RGB or -1, fill color RGB or -1, bold 1/0}.
	 */
	public final List<int[]> differentialFormats = new ArrayList<int[]>();

	/** The pictures of the book. */
	public final ImagePool imagePool = new ImagePool();

	public IShape getDefaultShape() {
		return null;
	}

	public DrawingStorage getStorage() {
		return null;
	}

	public DrawingIDMap getDrawingIDMap() {
		return null;
	}

	@Override
	public PictureTable getPictureTable() {
		return imagePool;
	}

	/** The fonts of the book. */
	public FontTable fontTable = new FontTable();

	/** The cell formats (xf) of the book; cells name them by index. Format 0 is the default. */
	public final List<CellFormat> cellFormats = new ArrayList<CellFormat>();

	/** Turns number format codes into shown text. */
	public final FormatCodeConverter formatter = new FormatCodeConverter();

	/** The number formats of the book by id. */
	public final FormatTable numberFormats = new FormatTable(formatter);

	private final WorkbookOptions options = new WorkbookOptions();

	private int activeTab;

	private boolean loading;

	protected Settings settings = new Settings();

	private FormulaHelper formulaHelper;

	/** Bumped on every change, so formula results computed before are recomputed. */
	int calcGeneration;

	/** The cell where the last calculation met a circular reference, or null. */
	private Cell circularCell;

	private int calcDepth;

	public Workbook() {
		cellFormats.add(new CellFormat());
	}

	/** Makes the book ready to be filled (an empty book with the default format). */
	public void initialize() {
		sheets.clear();
		names.clear();
		cellFormats.clear();
		cellFormats.add(new CellFormat());
	}

	public WorkbookOptions getOptions() {
		return options;
	}

	/**
	 * Tells the book the active cell of its active sheet: the book keeps none of its own (each
	 * sheet's selection holds it), so there is nothing to update.
	 */
	public void updateActiveCell(CellRange activeCell) {
	}

	public int getActiveTab() {
		return activeTab;
	}

	public void setActiveTab(int tab) {
		activeTab = tab;
	}

	public void setSheetName(int index, String name) {
		getSheet(index).setName(name);
	}

	/**
	 * Called before a reader fills the book: until {@link #endLoading()}, the results saved with
	 * the formulas stay the shown values.
	 */
	public void beginLoading() {
		loading = true;
	}

	/** Called when the book-level parts (styles, strings) are read, before the sheets. */
	public void finishLoading() {
	}

	/** Called when a reader has filled the book: changes from now on recompute the formulas. */
	public void endLoading() {
		loading = false;
	}

	/** Called when a reader has read the sheet at an index. */
	public void onSheetLoaded(int index) {
		contentChanged();
	}

	public CellFormat getCellFormat(int index) {
		return index >= 0 && index < cellFormats.size() ? cellFormats.get(index) : cellFormats.get(0);
	}

	/** Returns the index of a cell format, adding it when it is new. */
	public int addCellFormat(CellFormat format) {
		int i = cellFormats.indexOf(format);
		if (i >= 0) {
			return i;
		}
		cellFormats.add(format);
		return cellFormats.size() - 1;
	}

	public Worksheet addSheet(String name) {
		Worksheet sheet = createSheet(name);
		sheets.add(sheet);
		return sheet;
	}

	/** Adds a sheet made by the caller at the end of the workbook. */
	public Worksheet addSheet(Worksheet sheet) {
		sheets.add(sheet);
		return sheet;
	}

	/** Puts a sheet at an index; the sheets from there move on. */
	public Worksheet addSheet(int index, Worksheet sheet) {
		sheets.add(Math.max(0, Math.min(index, sheets.size())), sheet);
		sheetsMoved();
		return sheet;
	}

	/** Takes the sheet at an index out of the book; the formulas naming it lose their formula. */
	public Worksheet removeSheet(int index) {
		Worksheet sheet = sheets.remove(index);
		if (activeTab >= sheets.size() || activeTab > index) {
			activeTab = Math.max(0, activeTab - 1);
		}
		sheetsMoved();
		return sheet;
	}

	/** Moves the sheet at from to the index to; returns its new index. */
	public int moveSheet(int from, int to) {
		int target = Math.max(0, Math.min(to, sheets.size() - 1));
		if (target == from) {
			return from;
		}
		Worksheet active = activeTab < sheets.size() ? sheets.get(activeTab) : null;
		Worksheet sheet = sheets.remove(from);
		sheets.add(target, sheet);
		if (active != null) {
			activeTab = sheets.indexOf(active);
		}
		sheetsMoved();
		return target;
	}

	protected Worksheet createSheet(String name) {
		return new Worksheet(this, name);
	}

	public Worksheet getSheet(int index) {
		return index >= 0 && index < sheets.size() ? sheets.get(index) : null;
	}

	/** The sheets, in order (a view of the workbook's own list). */
	public List<Worksheet> getSheets() {
		return java.util.Collections.unmodifiableList(sheets);
	}

	public int getSheetCount() {
		return sheets.size();
	}

	public int indexOf(Worksheet sheet) {
		return sheets.indexOf(sheet);
	}

	/** Returns the index of the sheet with the name (case-insensitive), or -1. */
	public int getSheetIndex(String name) {
		for (int i = 0; i < sheets.size(); i++) {
			if (sheets.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public Settings getSettings() {
		return settings;
	}

	/** Makes sure the function library is ready. */
	public void loadFunctions() {
		FunctionRegistry.load();
	}

	public FormulaHelper getFormulaHelper() {
		if (formulaHelper == null) {
			formulaHelper = new FormulaHelper(this);
		}
		return formulaHelper;
	}

	public NameTable getNames() {
		return names;
	}

	/** Finds a defined name visible from the sheet: a sheet-local one first, then a book one. */
	public DefinedNameRecord findName(String name, int sheetIndex) {
		DefinedNameRecord global = null;
		for (DefinedNameRecord r : names) {
			if (r.name.equalsIgnoreCase(name)) {
				if (r.sheetIndex == sheetIndex) {
					return r;
				}
				if (r.sheetIndex < 0) {
					global = r;
				}
			}
		}
		return global;
	}

	/**
	 * Reads every formula of the book again from its text: after the sheets moved, the sheet
	 * names of the texts find their sheets at their new places.
	 */
	public void sheetsMoved() {
		for (int i = 0; i < sheets.size(); i++) {
			for (Iterator<Cell> it = sheets.get(i).cellIterator(); it.hasNext();) {
				Cell c = it.next();
				if (c.formula == null) {
					continue;
				}
				try {
					c.parsedFormula = getFormulaHelper().getEvaluator().parse(i, c.formula);
					collectReferences(i, c);
				} catch (com.tf.spreadsheet.doc.formula.FormulaException e) {
					// a text that no longer reads keeps its last result
					c.formula = null;
					c.parsedFormula = null;
				}
			}
		}
		contentChanged();
	}

	/**
	 * Called on every change of content: formula results are computed again when read. While a
	 * reader fills the book, the results saved with the formulas are kept.
	 */
	public synchronized void contentChanged() {
		if (!loading) {
			calcGeneration++;
		}
	}

	private static final java.util.Set<String> VOLATILE = new java.util.HashSet<String>(
			java.util.Arrays.asList("RAND", "NOW", "TODAY"));

	/** Works out which cells a formula of the sheet reads. */
	void collectReferences(final int sheetIndex, final Cell cell) {
		final List<int[]> refs = new ArrayList<int[]>();
		cell.readsAnyCell = false;
		getFormulaHelper().getEvaluator().walk(cell.parsedFormula, new com.tf.spreadsheet.doc.formula.FormulaGenerator.RpnVisitor() {
			@Override
			public void constant(Object value) {
			}

			@Override
			public void reference(int sheet, int row1, int col1, int row2, int col2, int absolute, boolean area,
					boolean argument) {
				refs.add(new int[] {sheet < 0 ? sheetIndex : sheet, row1, col1, row2, col2});
			}

			@Override
			public void name(String name) {
				cell.readsAnyCell = true;
			}

			@Override
			public void unary(char op) {
			}

			@Override
			public void binary(String op) {
			}

			@Override
			public void call(String name, int argc) {
				if (VOLATILE.contains(name) || FunctionRegistry.find(-1, name) == null) {
					cell.readsAnyCell = true;
				}
			}
		});
		cell.references = refs.toArray(new int[refs.size()][]);
	}

	/**
	 * Called when a cell changed: the formulas that read it, directly or through other formulas,
	 * are computed again when read; the others keep their values. While a reader fills the book,
	 * nothing is invalidated.
	 */
	public void cellChanged(Worksheet sheet, int row, int col) {
		if (loading) {
			return;
		}
		java.util.ArrayDeque<int[]> changed = new java.util.ArrayDeque<int[]>();
		changed.add(new int[] {indexOf(sheet), row, col});
		while (!changed.isEmpty()) {
			int[] p = changed.poll();
			for (int i = 0; i < sheets.size(); i++) {
				for (Iterator<Cell> it = sheets.get(i).cellIterator(); it.hasNext();) {
					Cell c = it.next();
					if (c.formula == null || c.calcGeneration == -1) {
						continue;
					}
					boolean reads = c.readsAnyCell;
					for (int k = 0; !reads && c.references != null && k < c.references.length; k++) {
						int[] r = c.references[k];
						reads = r[0] == p[0] && r[1] <= p[1] && p[1] <= r[3] && r[2] <= p[2] && p[2] <= r[4];
					}
					if (reads) {
						c.calcGeneration = -1;
						changed.add(new int[] {i, c.row, c.col});
						CellRange a = c.arrayRange;
						for (int r = a == null ? 1 : a.getFirstRow(); a != null && r <= a.getLastRow(); r++) {
							for (int k = a.getFirstCol(); k <= a.getLastCol(); k++) {
								changed.add(new int[] {i, r, k});
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the value of a formula cell, computing it when its cached value is out of date.
	 * A circular reference leaves 0 in the cells on the loop and is remembered for
	 * {@link #recalculate()}.
	 */
	synchronized Object computeCell(Worksheet sheet, Cell cell) {
		if (cell.calcGeneration == calcGeneration) {
			return cell.value;
		}
		if (cell.references == null) {
			collectReferences(sheet.getIndex(), cell);
		}
		if (cell.computing) {
			throw new CircularRefException(sheet.getName() + "!R" + (cell.row + 1) + "C" + (cell.col + 1));
		}
		cell.computing = true;
		calcDepth++;
		try {
			if (cell.arrayRange != null) {
				Object[][] values = getFormulaHelper().getEvaluator().evaluateArray(sheet.getIndex(), cell.row,
						cell.col, cell.parsedFormula);
				cell.arrayValues = values;
				cell.value = element(values, 0, 0);
			} else {
				cell.value = getFormulaHelper().getEvaluator().evaluate(sheet.getIndex(), cell.row, cell.col,
						cell.parsedFormula);
			}
		} catch (CircularRefException e) {
			cell.value = Double.valueOf(0);
			if (calcDepth > 1) {
				cell.computing = false;
				calcDepth--;
				cell.calcGeneration = calcGeneration;
				throw e;
			}
			circularCell = cell;
		} finally {
			if (cell.computing) {
				cell.computing = false;
				calcDepth--;
			}
		}
		cell.calcGeneration = calcGeneration;
		return cell.value;
	}

	/**
	 * The element of an array formula's results at (row, col) from its top-left cell: a single
	 * row or column repeats, other places beyond the results are #N/A.
	 */
	static Object element(Object[][] values, int row, int col) {
		if (values.length == 0 || values[0].length == 0) {
			return new com.tf.spreadsheet.doc.formula.ErrorValue((byte) 6);
		}
		int r = values.length == 1 ? 0 : row;
		int c = values[0].length == 1 ? 0 : col;
		if (r >= values.length || c >= values[0].length) {
			return new com.tf.spreadsheet.doc.formula.ErrorValue((byte) 6);
		}
		Object v = values[r][c];
		return v == null ? Double.valueOf(0) : v;
	}

	/**
	 * Computes every formula of the book again.
	 *
	 * @throws CircularRefException when a formula refers back to itself
	 */
	public synchronized void recalculate() throws CircularRefException {
		calcGeneration++;
		circularCell = null;
		for (Worksheet sheet : sheets) {
			for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
				Cell c = it.next();
				if (c.formula != null) {
					computeCell(sheet, c);
				}
			}
		}
		if (circularCell != null) {
			Cell c = circularCell;
			throw new CircularRefException("R" + (c.row + 1) + "C" + (c.col + 1));
		}
	}
}
