package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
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

/**
 * Inserts and deletes cells of the active sheet through the sheet (whose cells, merged ranges,
 * links, comments, conditional formats, filter, row and column sizes and the book's formulas
 * follow), as one undoable step: undo and redo put back the state the step left.
 */
final class CellShifter {

	private CellShifter() {
	}

	/**
	 * Inserts (insert) or deletes cells at the active range of the selection as one undoable
	 * step: whole rows or columns (whole), or cells moving along the rows (vertical) or the
	 * columns. Returns false on a chart sheet.
	 */
	static boolean shiftSelection(final CalcViewerActivity activity, String name, boolean vertical, boolean insert,
			boolean whole) {
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return false;
		}
		CellRange r = sheet.getSelection().getActiveRange();
		final Runnable before = snapshot(sheet);
		if (whole && vertical) {
			if (insert) {
				sheet.insertRows(r.getFirstRow(), r.getRowCount());
			} else {
				sheet.deleteRows(r.getFirstRow(), r.getRowCount());
			}
		} else if (whole) {
			if (insert) {
				sheet.insertColumns(r.getFirstCol(), r.getColCount());
			} else {
				sheet.deleteColumns(r.getFirstCol(), r.getColCount());
			}
		} else if (insert) {
			sheet.insertCells(r, vertical);
		} else {
			sheet.deleteCells(r, vertical);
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
	 * sheet's row heights, hidden rows, column widths, merged ranges, links, comments, conditional
	 * formats and filter range); running the result puts it back.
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
		final Map<Long, String> comments = new HashMap<Long, String>(sheet.getComments());
		final List<Hyperlink> links = new ArrayList<Hyperlink>(sheet.getHyperlinks());
		final List<CellRange> linkRanges = new ArrayList<CellRange>();
		for (Hyperlink link : links) {
			linkRanges.add(link.range.clone());
		}
		final List<ConditionalRule> rules = new ArrayList<ConditionalRule>();
		final List<CellRange> ruleRanges = new ArrayList<CellRange>();
		for (int i = 0; i < sheet.getConditionalRules().size(); i++) {
			rules.add(sheet.getConditionalRules().get(i));
			ruleRanges.add(sheet.getConditionalRules().get(i).range.clone());
		}
		final AutoFilter filter = sheet.getAutoFilter();
		final CellRange filterRange = filter == null ? null : filter.getRange().clone();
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
				sheet.getComments().clear();
				sheet.getComments().putAll(comments);
				sheet.getHyperlinks().clear();
				for (int i = 0; i < links.size(); i++) {
					links.get(i).range.set(linkRanges.get(i));
					sheet.getHyperlinks().add(links.get(i));
				}
				while (sheet.getConditionalRules().size() > 0) {
					sheet.getConditionalRules().remove(sheet.getConditionalRules().get(0));
				}
				for (int i = 0; i < rules.size(); i++) {
					rules.get(i).range.set(ruleRanges.get(i));
					sheet.getConditionalRules().add(rules.get(i));
				}
				if (filter != null) {
					filter.getRange().set(filterRange);
				}
				sheet.setAutoFilter(filter);
			}
		};
	}
}
