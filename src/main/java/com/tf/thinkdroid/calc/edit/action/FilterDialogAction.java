/*
 * Lets the user pick which values of one auto filter column stay shown, and records the result as
 * an edit that can be undone. doIt reuses the sheet's filter or builds a new one, then fills a
 * multi-choice dialog from the filter data. The dialog's listener and its OK handler share the
 * texts and checked arrays. OK turns the checked texts into a FilterCondition, and setFilter
 * applies it and stores undo and redo copies of the condition map.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters the rows of the active sheet's auto filter by the active cell's column: the user
 * checks the values to show. A sheet without an auto filter gets one over the rows of its data
 * from the active cell's row down (that row is the header). One undoable step.
 */
public final class FilterDialogAction extends CalcEditorAction {

	private final int titleID;

	public FilterDialogAction(TFActivity activity, int actionID, int titleID) {
		super(activity, actionID);
		this.titleID = titleID;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		final AutoFilter old = sheet.getAutoFilter();
		// A new filter from newFilter is not yet on the sheet: setFilter puts it there only on OK,
		// and old stays null so that undo takes it off again.
		final AutoFilter filter = old != null ? old : newFilter(sheet);
		if (filter == null) {
			return;
		}
		// The column counts from the filter's first column, and any cell outside the filter falls
		// back to column 0. For example, active column 7 with a filter starting at column 3 that
		// has 4 columns gives 4, which is out of range, so 0 is used.
		int column = sheet.getSelection().getActiveColumn() - filter.getRange().getFirstCol();
		if (column < 0 || column >= filter.getColumnCount()) {
			column = 0;
		}
		filter.activeColumn = column;
		final Object[] values = filter.getFilterData().values;
		final String[] texts = new String[values.length];
		final boolean[] checked = new boolean[values.length];
		FilterCondition current = filter.getColumn(column);
		for (int i = 0; i < values.length; i++) {
			texts[i] = String.valueOf(values[i]);
			// With no condition on the column, every value starts checked. Otherwise a value is
			// checked when the condition lists its text, or when its text is empty and the
			// condition keeps blanks.
			checked[i] = current == null || current.getValues().contains(texts[i])
					|| (texts[i].length() == 0 && current.isBlanks());
		}
		final int filterColumn = column;
		new AlertDialog.Builder(activity).setTitle(SheetEdits.text(activity, titleID))
				.setMultiChoiceItems(texts, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Keeps checked in step with the dialog so the OK handler reads the user's
						// final choice.
						checked[which] = isChecked;
					}
				}).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						List<String> shown = new ArrayList<String>();
						boolean blanks = false;
						for (int i = 0; i < texts.length; i++) {
							if (checked[i]) {
								if (texts[i].length() == 0) {
									blanks = true;
								} else {
									shown.add(texts[i]);
								}
							}
						}
						// When every value is checked (blanks counting once), null is passed
						// instead of a condition listing them all. For example, 4 texts plus
						// blanks out of 5 values gives 5 == 5, so the condition is null.
						FilterCondition condition = shown.size() + (blanks ? 1 : 0) == texts.length ? null
								: FilterCondition.values(blanks, shown.toArray(new String[shown.size()]));
						setFilter(activity, sheet, old, filter, filterColumn, condition);
					}
				}).show();
	}

	/** A filter over the data from the active cell's row down; null when the sheet has no data there. */
	private static AutoFilter newFilter(CalcSheet sheet) {
		CellRange used = sheet.getUsedRange();
		int row = sheet.getSelection().getActiveRow();
		// With no used range, or an active row below its last row, there is no filter, and doIt
		// returns before showing any dialog.
		if (used == null || row > used.getLastRow()) {
			return null;
		}
		return new AutoFilter(sheet, new CellRange(row, used.getFirstCol(), used.getLastRow(), used.getLastCol()));
	}

	static void setFilter(final CalcEditorActivity activity, final CalcSheet sheet, final AutoFilter old,
			final AutoFilter filter, final int column, final FilterCondition condition) {
		// before and after are copies of the condition map, so later changes to the filter's own
		// map leave the undo and redo states intact.
		final Map<Integer, FilterCondition> before = new HashMap<Integer, FilterCondition>(filter.getConditions());
		sheet.setAutoFilter(filter);
		filter.setCondition(column, condition);
		filter.apply();
		final Map<Integer, FilterCondition> after = new HashMap<Integer, FilterCondition>(filter.getConditions());
		SheetEdits.addEdit(activity, SheetEdits.edit("Filter", new Runnable() {
			public void run() {
				// Undo clears the filter, restores the earlier conditions and reapplies them, then
				// puts back the previous filter, which is none when this filter was new.
				filter.clear();
				filter.getConditions().putAll(before);
				filter.apply();
				sheet.setAutoFilter(old);
				changed(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				sheet.setAutoFilter(filter);
				// Redo puts the filter back first, then replaces its conditions with the snapshot
				// taken after the change.
				filter.getConditions().clear();
				filter.getConditions().putAll(after);
				filter.apply();
				changed(activity, sheet);
			}
		}));
		changed(activity, sheet);
	}

	/**
	 * Refreshes the hidden headers and sends autofilterConditionChanged. The change, its undo and
	 * its redo each end here.
	 */
	private static void changed(CalcEditorActivity activity, CalcSheet sheet) {
		HeaderHiding.refresh(activity, sheet);
		activity.propertyChange(CVMutableEvent.obtain(activity, "autofilterConditionChanged", null, null));
	}
}
