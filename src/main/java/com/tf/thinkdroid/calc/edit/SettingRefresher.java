package com.tf.thinkdroid.calc.edit;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.calc.ctrl.ActionController;

/**
 * A {@link Runnable} task that syncs the context's tracking setting with the given value
 * and updates two editor controller actions.
 */
final class SettingRefresher implements Runnable {
	/** The editor activity. */
	private final CalcEditorActivity activity;
	/** The target enable. */
	private final boolean enabled;
	
	SettingRefresher(CalcEditorActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
        ActivityContextUtils contextUtils = ActivityContextUtils.getInstance(activity.getBook());
        // The setter runs only when the value differs.
        if (enabled != contextUtils.getBoolean("trackingEnabled", false)) {
        	contextUtils.setProperty("trackingEnabled", Boolean.valueOf(enabled));
        }
        
        // Actions 13 and 12 are updated whether or not the tracking setting changed.
        ActionController controller = activity.getController();
        controller.get(13).update();
        controller.get(12).update();
	}
}
