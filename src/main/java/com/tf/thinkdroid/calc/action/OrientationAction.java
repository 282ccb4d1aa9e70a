/*
 * Flips the activity between portrait and landscape by requesting a fixed orientation, which stays
 * in force after the turn instead of following the device.
 */
package com.tf.thinkdroid.calc.action;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Turns the screen: from portrait to landscape and back, and keeps it so.
 */
public class OrientationAction extends CalcControlledDialog {

	public OrientationAction(CalcViewerActivity activity, int actionId, ActionController controller) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		// Any configuration other than landscape, including an undefined one, counts as portrait
		// and so switches to landscape.
		boolean portrait = viewer.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		viewer.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
