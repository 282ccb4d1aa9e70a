package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.view.View;

/**
 * Full screen for the platforms without the immersive mode (before Android 4.4): the screen keeps
 * its layout when the system bars come and go, and the bars are dimmed (low profile) while shown.
 */
public final class SystemUiHelper {

	private SystemUiHelper() {
	}

	public static void init(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
