package com.tf.thinkdroid.manager;

import android.app.Activity;

/**
 * Starts an editor of the program on a new blank document of the module (write, calc or show).
 */
public final class AppLauncher {

	public static void launch(Activity activity, String module) {
		TemplateManager.runTemplateTask(activity, module);
	}
}
