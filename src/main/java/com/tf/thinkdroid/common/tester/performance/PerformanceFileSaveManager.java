package com.tf.thinkdroid.common.tester.performance;

import com.tf.base.measure.MeasureLog;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.DefaultFileSaveManager;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The save follower of debug builds: it also marks each save's end in the "SAVE" measure.
 */
public class PerformanceFileSaveManager extends DefaultFileSaveManager {

	public PerformanceFileSaveManager(TFActivity activity) {
		super(activity);
	}

	@Override
	public void performAction(ActionEventUtils action, ActionContext context, int resultCode, Object result) {
		MeasureLog.log("SAVE", "save end: action=" + (action == null ? -1 : action.getActionID()) + ", result=" + resultCode);
		super.performAction(action, context, resultCode, result);
	}
}
