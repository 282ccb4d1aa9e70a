package com.tf.thinkdroid.common.util;

import android.app.Activity;

/**
 * Closes the screen that handed a document to an editor when that editor wants the whole task.
 */
public final class ActivityCleaner {

	public static void clean(Activity activity) {
		if (activity != null && !activity.isFinishing() && activity.isTaskRoot() == false) {
			activity.finish();
		}
	}
}
