package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens the format popup of the selected cells (Ctrl+1): number format, font, alignment,
 * borders and fill, each entry a command of its own.
 */
public final class FormatCellsAction extends CalcEditorAction {

	public FormatCellsAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
	}

	@Override
	protected void doIt(ActionContext context) {
		getEditorActivity().refreshShapeOrCell();
		getEditorActivity().getEditorViewController().showMenuItem(getActionID());
	}
}
