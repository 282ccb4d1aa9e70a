/*
 * Command that hides the rows of every selected range through HeaderHiding.hideRows, as one
 * undoable step; rows already hidden are left as they are.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Hides the rows of the selected cells (Ctrl+9).
 */
public final class HideRowsAction extends CalcEditorAction {

	public HideRowsAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		HeaderHiding.hideRows(getEditorActivity(), true);
	}
}
