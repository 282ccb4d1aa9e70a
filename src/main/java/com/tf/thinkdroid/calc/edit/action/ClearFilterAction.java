/*
 * Copies the auto filter's conditions, clears the filter and records an edit. The edit's undo puts
 * the copied conditions back and calls apply, and its redo clears the filter again. The first run,
 * undo and redo each end in changed, which refreshes header hiding and fires an
 * autofilterConditionChanged event.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Clears the conditions of the active sheet's auto filter: every row of its range is shown
 * again, the filter buttons stay. One undoable step.
 */
public final class ClearFilterAction extends CalcEditorAction {

	public ClearFilterAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		final AutoFilter filter = sheet == null ? null : sheet.getAutoFilter();
		// No sheet, no filter, or a filter with no conditions returns at once, so no edit is
		// recorded.
		if (filter == null || filter.getConditions().isEmpty()) {
			return;
		}
		// The copy is taken before filter.clear(), so it holds the conditions that were in force.
		final Map<Integer, FilterCondition> conditions = new HashMap<Integer, FilterCondition>(filter.getConditions());
		filter.clear();
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Clear Filter", new Runnable() {
			public void run() {
				filter.getConditions().putAll(conditions);
				filter.apply();
				changed(sheet);
			}
		}, new Runnable() {
			public void run() {
				filter.clear();
				changed(sheet);
			}
		}));
		changed(sheet);
	}

	private void changed(CalcSheet sheet) {
		HeaderHiding.refresh(getEditorActivity(), sheet);
		getEditorActivity().propertyChange(CVMutableEvent.obtain(getEditorActivity(), "autofilterConditionChanged", null, null));
	}
}
