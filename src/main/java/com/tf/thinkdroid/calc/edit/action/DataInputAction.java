/*
 * Opens the cell editor over the active cell when run, and passes the controller's cell-selection
 * control to the base class as the command's only control.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Starts entering data into the active cell: the cell editor opens over it.
 */
public final class DataInputAction extends CalcEditorAction {

	public DataInputAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
	}

	@Override
	protected void doIt(ActionContext context) {
		getEditorActivity().beginCellEdit();
	}
}
