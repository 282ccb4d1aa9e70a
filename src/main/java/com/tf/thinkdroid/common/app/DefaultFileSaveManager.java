package com.tf.thinkdroid.common.app;

import android.app.Activity;

import com.tf.common.framework.context.ActivityContextUtils;

/**
 * Ends a save: a saved document is no longer modified, and the work waiting on the save runs.
 */
public class DefaultFileSaveManager extends FileSaveManager {

	public DefaultFileSaveManager(TFActivity activity) {
		super(activity);
	}

	@Override
	public void performAction(ActionEventUtils action, ActionContext context, int resultCode, Object result) {
		if (resultCode == Activity.RESULT_OK) {
			ActivityContextUtils documentContext = ActivityContextUtils.from(activity.getCallback());
			if (documentContext != null) {
				documentContext.setModified(false);
				if (result instanceof String) {
					documentContext.setFilePath((String) result);
				}
			}
		}
		Object callback = context == null ? null : context.get("thinkdroid.action.savecallback");
		if (callback instanceof Runnable) {
			((Runnable) callback).run();
		}
	}
}
