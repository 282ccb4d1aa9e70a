/*
 * Hides or shows the rows or columns of every selected range, recording each changed header's
 * prior state in a map, then registers one edit whose first runnable restores that map and whose
 * second applies the change again. Rows use the sheet's hidden flag. Columns are hidden by storing
 * width 0, and their earlier width is kept in shownWidths, keyed weakly by sheet, so setHidden can
 * bring it back. Each path ends in refresh.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Hides or shows the rows or the columns of the selected ranges as one undoable step. A hidden
 * column has the width 0; shown again it gets the width it had, or the default width.
 */
final class HeaderHiding {

	private HeaderHiding() {
	}

	static void hideRows(final CalcViewerActivity activity, final boolean hidden) {
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		// Only headers whose state really changes are recorded. A row in two overlapping ranges is
		// recorded once, with its original state, because the second visit finds it already
		// changed.
		final Map<Integer, Boolean> before = new HashMap<Integer, Boolean>();
		for (CellRange range : SheetEdits.selectedRanges(sheet)) {
			CellRange r = SheetEdits.clip(sheet, range);
			for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
				if (sheet.isRowHidden(row) != hidden) {
					before.put(row, Boolean.valueOf(sheet.isRowHidden(row)));
					sheet.setRowHidden(row, hidden);
				}
			}
		}
		// Nothing changed, so no empty undo step is added.
		if (before.isEmpty()) {
			return;
		}
		SheetEdits.addEdit(activity, SheetEdits.edit(hidden ? "Hide Rows" : "Unhide Rows", new Runnable() {
			public void run() {
				for (Map.Entry<Integer, Boolean> e : before.entrySet()) {
					sheet.setRowHidden(e.getKey(), e.getValue().booleanValue());
				}
				refresh(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				for (Integer row : before.keySet()) {
					sheet.setRowHidden(row, hidden);
				}
				refresh(activity, sheet);
			}
		}));
		refresh(activity, sheet);
	}

	static void hideColumns(final CalcViewerActivity activity, final boolean hidden) {
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		final Map<Integer, Double> before = new HashMap<Integer, Double>();
		for (CellRange range : SheetEdits.selectedRanges(sheet)) {
			CellRange r = SheetEdits.clip(sheet, range);
			for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
				Double width = sheet.getColumnWidths().get(col);
				// A column with no stored width has the default width and counts as shown; only an
				// explicit 0 counts as hidden.
				boolean isHidden = width != null && width.doubleValue() == 0;
				if (isHidden != hidden) {
					before.put(col, width);
					setHidden(sheet, col, hidden);
				}
			}
		}
		if (before.isEmpty()) {
			return;
		}
		SheetEdits.addEdit(activity, SheetEdits.edit(hidden ? "Hide Columns" : "Unhide Columns", new Runnable() {
			public void run() {
				for (Map.Entry<Integer, Double> e : before.entrySet()) {
					// A null record means the column had the default width, so removing the entry
					// brings that back.
					if (e.getValue() == null) {
						sheet.getColumnWidths().remove(e.getKey());
					} else if (e.getValue().doubleValue() == 0) {
						setHidden(sheet, e.getKey(), true);
					} else {
						sheet.setColumnWidth(e.getKey(), e.getValue().doubleValue());
					}
				}
				refresh(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				for (Integer col : before.keySet()) {
					setHidden(sheet, col, hidden);
				}
				refresh(activity, sheet);
			}
		}));
		refresh(activity, sheet);
	}

	/** The widths the columns had before they were hidden, by sheet and column. */
	private static final Map<CalcSheet, Map<Integer, Double>> shownWidths = new java.util.WeakHashMap<CalcSheet, Map<Integer, Double>>();

	/**
	 * Example: hiding a column of width 12.5 puts 12.5 in the sheet's map and sets width 0, and
	 * showing it takes 12.5 out and sets it again. A column that had no width, or whose kept width
	 * is 0, goes back to the default width.
	 */
	private static void setHidden(CalcSheet sheet, int col, boolean hidden) {
		Map<Integer, Double> widths = shownWidths.get(sheet);
		if (widths == null) {
			widths = new HashMap<Integer, Double>();
			shownWidths.put(sheet, widths);
		}
		if (hidden) {
			Double width = sheet.getColumnWidths().get(col);
			if (width != null) {
				widths.put(col, width);
			}
			sheet.setColumnWidth(col, 0);
		} else {
			Double width = widths.remove(col);
			if (width == null || width.doubleValue() == 0) {
				sheet.getColumnWidths().remove(col);
			} else {
				sheet.setColumnWidth(col, width.doubleValue());
			}
		}
	}

	/** The sheet's rows and columns changed: the screen lays the sheet out again. */
	static void refresh(CalcViewerActivity activity, CalcSheet sheet) {
		if (activity.getBookView() != null) {
			activity.getBookView().applySheet(sheet);
		}
		SheetEdits.fireChanged(activity, sheet);
	}
}
