package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An auto-filter as the screens show it: the sheet it is on and the range it covers.
 */
public class AutoFilterModel implements com.tf.calc.doc.RowGroup {

	private final AutoFilter filter;

	public AutoFilterModel(AutoFilter filter) {
		this.filter = filter;
	}

	public CalcSheet getSheet() {
		return (CalcSheet) filter.getSheet();
	}

	public CellRange getRange() {
		return filter.getRange();
	}

	/** The filter itself. */
	public AutoFilter getFilter() {
		return filter;
	}

	/** Whether the filter is on its sheet (it is while the sheet keeps it). */
	public boolean isActive() {
		return filter.getSheet().getAutoFilter() == filter;
	}

	/** Whether a column of the filter has a condition (rows may be hidden by it). */
	public boolean isFiltered() {
		return !filter.getConditions().isEmpty();
	}

	/** Clears the conditions of the columns: every row shows again. */
	public void clearGroups() {
		filter.clear();
	}

	/** Takes the filter off its sheet: every row shows again. */
	public void removeFilter() {
		filter.clear();
		if (isActive()) {
			filter.getSheet().setAutoFilter(null);
		}
	}

	/** A copy of the conditions of the columns, to be put back with {@link #restoreConditions}. */
	public java.util.Map<Integer, FilterCondition> saveConditions() {
		return new java.util.TreeMap<Integer, FilterCondition>(filter.getConditions());
	}

	/** Puts conditions saved before back, and filters the rows by them. */
	public void restoreConditions(java.util.Map<Integer, FilterCondition> saved) {
		filter.clear();
		filter.getConditions().putAll(saved);
		filter.apply();
	}

	/** The selection's ranges without the rows the sheet hides (a filter's hidden rows among them). */
	public static com.tf.spreadsheet.doc.CellRange2 getVisibleRanges(CalcSheet sheet, com.tf.spreadsheet.doc.CellRange2 selection) {
		CellRange[] parts = sheet.getVisibleRanges(selection.getRanges());
		return parts.length == 0 ? selection.copy() : new com.tf.spreadsheet.doc.CellRange2(0, parts);
	}
}
