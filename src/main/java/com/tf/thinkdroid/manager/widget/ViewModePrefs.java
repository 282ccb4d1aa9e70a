package com.tf.thinkdroid.manager.widget;

import android.content.Context;

/**
 * The view mode each file list was last shown in (0 details, 1 large icons, 2 small icons).
 */
public final class ViewModePrefs {

	private static final String PREFS = "TFManagerViewModes";

	/** The saved mode of the key, -1 when none was saved. */
	public static int getViewMode(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public static void setViewMode(Context context, String key, int mode) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, mode).apply();
	}
}
