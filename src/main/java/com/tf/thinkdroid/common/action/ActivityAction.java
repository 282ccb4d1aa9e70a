package com.tf.thinkdroid.common.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

/**
 * Closes its screen: the Done item of a screen that only shows a document.
 */
public class ActivityAction extends ActionEventUtils {

	public ActivityAction(ActionFrameWorkActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		getActivity().finish();
	}
}
