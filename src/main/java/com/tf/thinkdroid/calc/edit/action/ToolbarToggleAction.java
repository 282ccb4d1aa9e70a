package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides the editor's toolbars: the screen goes into full screen mode (the sheet alone)
 * and back.
 */
public final class ToolbarToggleAction extends CalcEditorAction {

	public ToolbarToggleAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		activity.setFullScreenMode(!activity.isFullScreenMode());
	}
}
