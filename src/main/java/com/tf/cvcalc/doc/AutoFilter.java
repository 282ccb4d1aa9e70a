package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The auto-filter of a sheet: a range whose first row holds the headings; the rows below are
 * shown only when each filtered column's cell passes its condition.
 */
public class AutoFilter {

	private final Worksheet sheet;
	private final CellRange range;
	private final Map<Integer, FilterCondition> conditions = new TreeMap<Integer, FilterCondition>();

	/** The filter as the screens show it: its sheet and range. */
	public final AutoFilterModel model;

	/** The column of the range (0 = its first) whose drop-down list is open. */
	public int activeColumn;

	public AutoFilter(Worksheet sheet, CellRange range) {
		this.sheet = sheet;
		this.range = range;
		this.model = new AutoFilterModel(this);
	}

	public Worksheet getSheet() {
		return sheet;
	}

	public CellRange getRange() {
		return range;
	}

	/** Sets the condition of a column of the range (0 = its first column); null removes it. */
	public void setCondition(int column, FilterCondition condition) {
		if (condition == null) {
			conditions.remove(column);
		} else {
			conditions.put(column, condition);
		}
	}

	public Map<Integer, FilterCondition> getConditions() {
		return conditions;
	}

	/** The count of columns of the range. */
	public int getColumnCount() {
		return range.getColCount();
	}

	/** The condition of a column of the range (0 = its first column), or null. */
	public FilterCondition getColumn(int column) {
		return conditions.get(column);
	}

	/** Hides the data rows that fail a condition and shows the others. */
	public void apply() {
		for (Map.Entry<Integer, FilterCondition> e : conditions.entrySet()) {
			if (e.getValue().getTop10() != null) {
				List<Object> values = new ArrayList<Object>();
				for (int r = range.getFirstRow() + 1; r <= range.getLastRow(); r++) {
					values.add(sheet.getCellValue(r, range.getFirstCol() + e.getKey()));
				}
				e.getValue().getTop10().prepare(values);
			}
		}
		for (int r = range.getFirstRow() + 1; r <= range.getLastRow(); r++) {
			boolean show = true;
			for (Map.Entry<Integer, FilterCondition> e : conditions.entrySet()) {
				int c = range.getFirstCol() + e.getKey();
				if (!e.getValue().matches(sheet.getCellValue(r, c), sheet.getCellText(r, c))) {
					show = false;
					break;
				}
			}
			sheet.setRowHidden(r, !show);
		}
	}

	/** Removes every condition and shows all rows. */
	public void clear() {
		conditions.clear();
		for (int r = range.getFirstRow() + 1; r <= range.getLastRow(); r++) {
			sheet.setRowHidden(r, false);
		}
	}

	/** The distinct shown texts of the active column's data rows, in order. */
	public FilterData getFilterData() {
		TreeSet<String> texts = new TreeSet<String>();
		int c = range.getFirstCol() + activeColumn;
		for (int r = range.getFirstRow() + 1; r <= range.getLastRow(); r++) {
			String text = sheet.getCellText(r, c);
			texts.add(text == null ? "" : text);
		}
		return new FilterData(texts.toArray());
	}

	/** Shows only the rows whose active column shows the value. */
	public void select(Object value) {
		String text = String.valueOf(value);
		setCondition(activeColumn, text.length() == 0 ? FilterCondition.values(true) : FilterCondition.values(false, text));
		apply();
	}

	/** Removes the active column's condition. */
	public void selectAll() {
		setCondition(activeColumn, null);
		apply();
	}

	/** Sorts the data rows (below the headings) by the active column. */
	public void sort(boolean ascending) {
		if (range.getRowCount() < 2) {
			return;
		}
		CellRange data = new CellRange(range.getFirstRow() + 1, range.getFirstCol(), range.getLastRow(), range.getLastCol());
		sheet.sort(data, range.getFirstCol() + activeColumn, ascending);
	}
}
