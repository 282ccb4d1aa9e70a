package com.tf.thinkdroid.common.widget.actionbar;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.ActionBarManager;

/**
 * Makes the action bar items of a document screen.
 */
public final class ActionBarFactory {

	private ActionBarFactory() {
	}

	public static ActionBarManager create(ActionFrameWorkActivity activity) {
		return ActionBarManager.create(activity);
	}
}
