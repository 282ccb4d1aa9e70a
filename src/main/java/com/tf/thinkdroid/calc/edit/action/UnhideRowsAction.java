/*
 * Shows the hidden rows of the editor's selection by calling the shared HeaderHiding helper with
 * its hide switch set to false.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows the hidden rows of the selected cells (Ctrl+Shift+9).
 */
public final class UnhideRowsAction extends CalcEditorAction {

	public UnhideRowsAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		HeaderHiding.hideRows(getEditorActivity(), false);
	}
}
