package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Deletes the columns of the selected cells; the columns to the right move left. The formulas' references follow the cells; references to deleted cells become #REF!.
 */
public final class DeleteColumnsAction extends CalcEditorAction {

	public DeleteColumnsAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CellShifter.shiftSelection(getEditorActivity(), "Delete Columns", false, false, true);
	}
}
