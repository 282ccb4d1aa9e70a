package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Deletes the rows of the selected cells; the rows below move up. The formulas' references follow the cells; references to deleted cells become #REF!.
 */
public final class DeleteRowsAction extends CalcEditorAction {

	public DeleteRowsAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CellShifter.shiftSelection(getEditorActivity(), "Delete Rows", true, false, true);
	}
}
