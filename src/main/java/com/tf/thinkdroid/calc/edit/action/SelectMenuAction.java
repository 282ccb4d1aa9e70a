package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The select menu of the editor (select all, rows, columns). It opens its submenu itself; the
 * action keeps the menu's item enabled while a worksheet is active.
 */
public final class SelectMenuAction extends CalcEditorAction {

	public SelectMenuAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.WORKSHEET) });
	}

	@Override
	protected void doIt(ActionContext context) {
	}
}
