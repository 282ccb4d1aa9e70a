/*
 * Passes the search command straight to the activity's onSearchRequested and makes no use of the
 * action context.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Opens the search of the sheet.
 */
public class SearchAction extends CalcControlledDialog {

	public SearchAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		getViewer().onSearchRequested();
	}
}
