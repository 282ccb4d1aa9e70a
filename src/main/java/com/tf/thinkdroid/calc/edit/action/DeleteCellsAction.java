package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Deletes the selected cells: the cells below them move up, or, when the context's selected value is 1, those to their right move left; 2 deletes whole rows, 3 whole columns.
 * The formulas' references follow the cells.
 */
public final class DeleteCellsAction extends CalcEditorAction {

	public DeleteCellsAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		Object selected = getExtraSelected(context);
		int way = selected instanceof Integer ? ((Integer) selected).intValue() : 0;
		CellShifter.shiftSelection(getEditorActivity(), "Delete Cells", way == 0 || way == 2, false, way >= 2);
	}
}
