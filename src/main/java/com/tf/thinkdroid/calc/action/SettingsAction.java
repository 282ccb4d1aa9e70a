package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Opens the spreadsheet settings; the screen applies them when they close (the request code is the
 * action's id).
 */
public class SettingsAction extends CalcControlledDialog {

	public SettingsAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		viewer.startActivityForResult(new Intent(viewer, CalcPreferences.class), getActionID());
	}
}
