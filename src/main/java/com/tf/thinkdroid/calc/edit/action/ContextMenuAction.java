package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.view.CalcEditorContextMenu;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens the editor's context menu of the selected cells; the context carries the sheet view's
 * request ("thinkdroid.action.cxtmenu") on to the menu.
 */
public final class ContextMenuAction extends CalcEditorAction {

	private CalcEditorContextMenu menu;

	public ContextMenuAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (menu == null) {
			menu = new CalcEditorContextMenu(getEditorActivity());
		}
		menu.showMenu(1, context);
	}
}
