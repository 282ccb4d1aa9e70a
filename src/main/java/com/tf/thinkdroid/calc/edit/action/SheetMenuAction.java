package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The sheet menu of the editor (insert, delete, rename, hide sheets). It opens its submenu itself;
 * the action keeps the menu's item enabled once the document is read.
 */
public final class SheetMenuAction extends CalcEditorAction {

	public SheetMenuAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.SHEETS_LOADED) });
	}

	@Override
	protected void doIt(ActionContext context) {
	}
}
