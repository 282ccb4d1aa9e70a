package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The item of the font menu: enabled while cells are selected. The editor keeps it for its state
 * only; the menu opens the item's entries, each a command of its own.
 */
public final class FontMenuAction extends CalcEditorAction {

	public FontMenuAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
	}

	@Override
	protected void doIt(ActionContext context) {
	}
}
