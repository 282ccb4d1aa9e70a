package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inserts and deletes cells of a sheet: the cells after them move (values, formulas, formats),
 * and the references of every formula of the book to the moved cells move with them; a
 * reference to a deleted cell becomes #REF!. Whole rows and columns take their heights, widths
 * and hidden rows along, and the merged ranges move.
 *
 * A shift is given as a block: the rows first..last (whole columns: 0..max) of the columns
 * left..right move by count along the rows (vertical) or, for a horizontal shift, the roles of
 * rows and columns swap. A positive count inserts count rows at first; a negative one deletes
 * the rows first..first-count-1.
 */
final class CellShifter {

	private final CalcSheet sheet;
	private final boolean vertical;
	/** the place of the shift along the shifted direction */
	private final int at;
	private final int count;
	/** the band the shift covers across it */
	private final int bandFirst, bandLast;

	/**
	 * @param vertical whether rows move (else columns)
	 * @param at the first row (column) inserted or deleted
	 * @param count inserted rows (positive) or deleted rows (negative)
	 * @param bandFirst the first column (row) that moves
	 * @param bandLast the last column (row) that moves
	 */
	CellShifter(CalcSheet sheet, boolean vertical, int at, int count, int bandFirst, int bandLast) {
		this.sheet = sheet;
		this.vertical = vertical;
		this.at = at;
		this.count = count;
		this.bandFirst = bandFirst;
		this.bandLast = bandLast;
	}

	/** A cell's place after the shift: {row, col}, or null when the cell is deleted. */
	int[] map(int row, int col) {
		int along = vertical ? row : col;
		int across = vertical ? col : row;
		if (across < bandFirst || across > bandLast || along < at) {
			return new int[] { row, col };
		}
		if (count < 0 && along < at - count) {
			return null;
		}
		along += count;
		return vertical ? new int[] { along, col } : new int[] { row, along };
	}

	/** Moves the cells, the sheet's rows or columns and every reference of the book. */
	void apply() throws FormulaException {
		Workbook book = sheet.getBook();
		hiddenBefore.addAll(sheet.getHiddenRows());
		int maxAlong = vertical ? sheet.getMaxRow() : sheet.getMaxColumn();
		// the cells that move or go, taken out first
		List<Object[]> moved = new ArrayList<Object[]>();
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (map(c.getRow(), c.getCol()) == null || moves(c.getRow(), c.getCol())) {
				moved.add(new Object[] { c, c.getFormula(), c.getValue(), Integer.valueOf(c.getFormatIndex()) });
			}
		}
		for (Object[] m : moved) {
			Cell c = (Cell) m[0];
			sheet.setCellValue(c.getRow(), c.getCol(), null);
			sheet.setCellFormatIndex(c.getRow(), c.getCol(), 0);
		}
		String sheetName = sheet.getName();
		// the formulas of the book that stay in place
		for (int i = 0; i < book.getSheetCount(); i++) {
			Worksheet ws = book.getSheet(i);
			List<Cell> formulas = new ArrayList<Cell>();
			for (Iterator<Cell> it = ws.cellIterator(); it.hasNext();) {
				Cell c = it.next();
				if (c.isFormula()) {
					formulas.add(c);
				}
			}
			for (Cell c : formulas) {
				String f = updateReferences(c.getFormula(), ws == sheet, sheetName);
				if (!f.equals(c.getFormula())) {
					ws.setFormula(c.getRow(), c.getCol(), f);
				}
			}
		}
		// the moved cells at their new places
		for (Object[] m : moved) {
			Cell c = (Cell) m[0];
			int[] to = map(c.getRow(), c.getCol());
			if (to == null || (vertical ? to[0] : to[1]) > maxAlong) {
				continue;
			}
			String formula = (String) m[1];
			if (formula != null) {
				sheet.setFormula(to[0], to[1], updateReferences(formula, true, sheetName));
			} else if (m[2] != null) {
				sheet.setCellValue(to[0], to[1], m[2]);
			}
			sheet.setCellFormatIndex(to[0], to[1], ((Integer) m[3]).intValue());
		}
		if (bandFirst == 0 && bandLast >= (vertical ? sheet.getMaxColumn() : sheet.getMaxRow())) {
			moveHeaders();
		}
		moveMergedRanges();
	}

	private boolean moves(int row, int col) {
		int[] to = map(row, col);
		return to != null && (to[0] != row || to[1] != col);
	}

	/** Whole rows (columns) take their heights (widths) and hidden rows along. */
	private void moveHeaders() {
		if (vertical) {
			Map<Integer, Double> heights = new HashMap<Integer, Double>(sheet.getRowHeights());
			sheet.getRowHeights().clear();
			for (Map.Entry<Integer, Double> e : heights.entrySet()) {
				int row = shiftIndex(e.getKey());
				if (row >= 0) {
					sheet.getRowHeights().put(row, e.getValue());
				}
			}
			for (Integer row : new HashSet<Integer>(sheet.getHiddenRows())) {
				sheet.setRowHidden(row, false);
			}
			for (Integer row : new HashSet<Integer>(hiddenBefore)) {
				int to = shiftIndex(row);
				if (to >= 0) {
					sheet.setRowHidden(to, true);
				}
			}
		} else {
			Map<Integer, Double> widths = new HashMap<Integer, Double>(sheet.getColumnWidths());
			sheet.getColumnWidths().clear();
			for (Map.Entry<Integer, Double> e : widths.entrySet()) {
				int col = shiftIndex(e.getKey());
				if (col >= 0) {
					sheet.getColumnWidths().put(col, e.getValue());
				}
			}
		}
	}

	/** the hidden rows before the shift */
	private final HashSet<Integer> hiddenBefore = new HashSet<Integer>();

	/** A row (column) index after a whole-row (column) shift; -1 when it is deleted. */
	private int shiftIndex(int index) {
		if (index < at) {
			return index;
		}
		if (count < 0 && index < at - count) {
			return -1;
		}
		return index + count;
	}

	private void moveMergedRanges() {
		List<CellRange> merged = sheet.getMergedRegions();
		for (Iterator<CellRange> it = merged.iterator(); it.hasNext();) {
			CellRange r = it.next();
			int[] first = map(r.getFirstRow(), r.getFirstCol());
			int[] last = map(r.getLastRow(), r.getLastCol());
			if (first == null || last == null) {
				it.remove();
			} else {
				r.set(first[0], first[1], last[0], last[1]);
			}
		}
	}

	private static final Pattern REF = Pattern.compile(
			"((?:'(?:[^']|'')+'|[A-Za-z_][A-Za-z0-9_.]*)!)?(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)(?::(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+))?");

	/**
	 * The formula with the references to the shifted sheet moved: references without a sheet
	 * name when the formula is on that sheet, and those naming it.
	 */
	String updateReferences(String f, boolean onSheet, String sheetName) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		int n = f.length();
		Matcher m = REF.matcher(f);
		while (i < n) {
			char c = f.charAt(i);
			if (c == '"') {
				int j = f.indexOf('"', i + 1);
				j = j < 0 ? n : j + 1;
				out.append(f, i, j);
				i = j;
				continue;
			}
			boolean startOk = i == 0 || !isNameChar(f.charAt(i - 1));
			if (startOk && m.find(i) && m.start() == i
					&& (m.end() >= n || !(isNameChar(f.charAt(m.end())) || f.charAt(m.end()) == '('))) {
				String prefix = m.group(1);
				boolean ours = prefix == null ? onSheet : sheetName.equalsIgnoreCase(unquote(prefix));
				out.append(ours ? moveReference(m) : m.group());
				i = m.end();
				continue;
			}
			out.append(c);
			i++;
			if (isNameChar(c)) {
				while (i < n && isNameChar(f.charAt(i))) {
					out.append(f.charAt(i++));
				}
			}
		}
		return out.toString();
	}

	private String moveReference(Matcher m) {
		String prefix = m.group(1) == null ? "" : m.group(1);
		int r1 = Integer.parseInt(m.group(5)) - 1;
		int c1 = column(m.group(3));
		if (m.group(6) == null && m.group(7) == null) {
			int[] to = map(r1, c1);
			if (to == null) {
				return "#REF!";
			}
			return prefix + m.group(2) + CellRefParser.columnName(to[1]) + m.group(4) + (to[0] + 1);
		}
		int r2 = Integer.parseInt(m.group(9)) - 1;
		int c2 = column(m.group(7));
		int[] first = map(r1, c1);
		int[] last = map(r2, c2);
		if (first == null && last == null) {
			return "#REF!";
		}
		if (first == null) {
			// the deleted part at the range's start: the range starts where the deletion was
			first = vertical ? new int[] { at, c1 } : new int[] { r1, at };
		}
		if (last == null) {
			last = vertical ? new int[] { at - 1, c2 } : new int[] { r2, at - 1 };
		}
		if (first[0] > last[0] || first[1] > last[1]) {
			return "#REF!";
		}
		return prefix + m.group(2) + CellRefParser.columnName(first[1]) + m.group(4) + (first[0] + 1) + ":"
				+ m.group(6) + CellRefParser.columnName(last[1]) + m.group(8) + (last[0] + 1);
	}

	private static int column(String letters) {
		int col = 0;
		for (char ch : letters.toUpperCase().toCharArray()) {
			col = col * 26 + (ch - 'A' + 1);
		}
		return col - 1;
	}

	private static String unquote(String prefix) {
		String name = prefix.substring(0, prefix.length() - 1);
		if (name.startsWith("'")) {
			name = name.substring(1, name.length() - 1).replace("''", "'");
		}
		return name;
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$';
	}

	/**
	 * Inserts (insert) or deletes cells at the active range of the selection as one undoable
	 * step: whole rows or columns (whole), or cells moving along the rows (vertical) or the
	 * columns. Returns false when nothing could be done (a chart sheet, a formula that no longer
	 * reads).
	 */
	static boolean shiftSelection(final CalcViewerActivity activity, String name, boolean vertical, boolean insert,
			boolean whole) {
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return false;
		}
		CellRange r = sheet.getSelection().getActiveRange();
		int at = vertical ? r.getFirstRow() : r.getFirstCol();
		int size = vertical ? r.getRowCount() : r.getColCount();
		int bandFirst = whole ? 0 : vertical ? r.getFirstCol() : r.getFirstRow();
		int bandLast = whole ? (vertical ? sheet.getMaxColumn() : sheet.getMaxRow()) : vertical ? r.getLastCol() : r.getLastRow();
		final Runnable before = snapshot(sheet);
		try {
			new CellShifter(sheet, vertical, at, insert ? size : -size, bandFirst, bandLast).apply();
		} catch (FormulaException e) {
			before.run();
			return false;
		}
		final Runnable after = snapshot(sheet);
		SheetEdits.addEdit(activity, SheetEdits.edit(name, new Runnable() {
			public void run() {
				before.run();
				HeaderHiding.refresh(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				after.run();
				HeaderHiding.refresh(activity, sheet);
			}
		}));
		HeaderHiding.refresh(activity, sheet);
		return true;
	}

	/**
	 * Takes the state a shift of the sheet changes (the cells of every sheet of the book, the
	 * sheet's row heights, hidden rows, column widths and merged ranges); running the result
	 * puts it back.
	 */
	static Runnable snapshot(final CalcSheet sheet) {
		final Workbook book = sheet.getBook();
		final List<List<Object[]>> cells = new ArrayList<List<Object[]>>();
		for (int i = 0; i < book.getSheetCount(); i++) {
			List<Object[]> list = new ArrayList<Object[]>();
			for (Iterator<Cell> it = book.getSheet(i).cellIterator(); it.hasNext();) {
				Cell c = it.next();
				list.add(new Object[] { Integer.valueOf(c.getRow()), Integer.valueOf(c.getCol()), c.getFormula(),
						c.getValue(), Integer.valueOf(c.getFormatIndex()) });
			}
			cells.add(list);
		}
		final Map<Integer, Double> heights = new HashMap<Integer, Double>(sheet.getRowHeights());
		final Map<Integer, Double> widths = new HashMap<Integer, Double>(sheet.getColumnWidths());
		final HashSet<Integer> hidden = new HashSet<Integer>(sheet.getHiddenRows());
		final List<CellRange> merged = new ArrayList<CellRange>();
		for (CellRange r : sheet.getMergedRegions()) {
			merged.add(r.clone());
		}
		return new Runnable() {
			public void run() {
				for (int i = 0; i < book.getSheetCount() && i < cells.size(); i++) {
					Worksheet ws = book.getSheet(i);
					List<int[]> places = new ArrayList<int[]>();
					for (Iterator<Cell> it = ws.cellIterator(); it.hasNext();) {
						Cell c = it.next();
						places.add(new int[] { c.getRow(), c.getCol() });
					}
					for (int[] p : places) {
						ws.setCellValue(p[0], p[1], null);
						ws.setCellFormatIndex(p[0], p[1], 0);
					}
					for (Object[] c : cells.get(i)) {
						int row = ((Integer) c[0]).intValue();
						int col = ((Integer) c[1]).intValue();
						if (c[2] != null) {
							try {
								ws.setFormula(row, col, (String) c[2]);
							} catch (FormulaException e) {
								ws.setCellValue(row, col, c[3]);
							}
						} else if (c[3] != null) {
							ws.setCellValue(row, col, c[3]);
						}
						ws.setCellFormatIndex(row, col, ((Integer) c[4]).intValue());
					}
				}
				sheet.getRowHeights().clear();
				sheet.getRowHeights().putAll(heights);
				sheet.getColumnWidths().clear();
				sheet.getColumnWidths().putAll(widths);
				for (Integer row : new HashSet<Integer>(sheet.getHiddenRows())) {
					sheet.setRowHidden(row, false);
				}
				for (Integer row : hidden) {
					sheet.setRowHidden(row, true);
				}
				sheet.getMergedRegions().clear();
				for (CellRange r : merged) {
					sheet.getMergedRegions().add(r.clone());
				}
			}
		};
	}
}
