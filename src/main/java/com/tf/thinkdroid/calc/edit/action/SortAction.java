package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The commands of the sheet tab's context menu: each of its ids runs the command registered under
 * the id with the same label, R.id.calc_edit_tab_insert_sheet insert, R.id.calc_edit_tab_copy_sheet copy, R.id.calc_edit_tab_delete_sheet delete,
 * R.id.calc_edit_tab_hide_sheet hide, R.id.calc_edit_tab_unhide_sheet unhide.
 */
public final class SortAction extends CalcEditorAction {

	private static final int[][] TARGETS = { { R.id.calc_edit_tab_insert_sheet, R.id.calc_edit_insert_sheet }, { R.id.calc_edit_tab_copy_sheet, R.id.calc_edit_copy_sheet },
			{ R.id.calc_edit_tab_delete_sheet, R.id.calc_edit_delete_sheet }, { R.id.calc_edit_tab_hide_sheet, R.id.calc_edit_hide_sheet }, { R.id.calc_edit_tab_unhide_sheet, R.id.calc_edit_unhide_sheet } };

	public SortAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		for (int[] target : TARGETS) {
			if (target[0] == getActionID()) {
				getEditorActivity().performAction(target[1], context);
				return;
			}
		}
	}
}
