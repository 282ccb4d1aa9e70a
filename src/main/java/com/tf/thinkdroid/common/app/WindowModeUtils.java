package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Build;

/**
 * The window mode a screen runs in.
 */
final class WindowModeUtils {

	/** Whether the screen shares the display with another app. */
	static boolean isInMultiWindow(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
	}
}
