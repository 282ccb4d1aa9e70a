package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Ends the search: leaves the search mode and closes the list over the sheet.
 */
public class CancelAction extends CalcControlledDialog {

	public CancelAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		if (viewer.actionMode != null) {
			viewer.actionMode.finish();
		}
		viewer.hideSheetList();
	}
}
