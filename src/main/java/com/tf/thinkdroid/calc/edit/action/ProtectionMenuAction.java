package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The protection menu of the editor (protect or unprotect the sheet, its options). It opens its
 * submenu itself; the action keeps the menu's item enabled while a worksheet is active.
 */
public final class ProtectionMenuAction extends CalcEditorAction {

	public ProtectionMenuAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.WORKSHEET) });
	}

	@Override
	protected void doIt(ActionContext context) {
	}
}
