/*
 * Command that hides the columns of every selected range through HeaderHiding.hideColumns, as one
 * undoable step, then refreshes the sheet view.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Hides the columns of the selected cells (Ctrl+0).
 */
public final class HideColumnsAction extends CalcEditorAction {

	public HideColumnsAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		HeaderHiding.hideColumns(getEditorActivity(), true);
	}
}
