package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Leaves the viewer mode the editor opens a document in: the document can be edited.
 */
public final class EditModeAction extends CalcEditorAction {

	public EditModeAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.SHEETS_LOADED) });
	}

	@Override
	protected void doIt(ActionContext context) {
		if (getEditorActivity().isViewerMode()) {
			getEditorActivity().exitViewerMode();
		}
	}
}
