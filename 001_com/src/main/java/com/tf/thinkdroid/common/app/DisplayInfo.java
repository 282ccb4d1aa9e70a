package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The density of the screen the documents are drawn on, read when a screen starts or its
 * configuration changes.
 */
public final class DisplayInfo {

	/** Dots per inch of the display. */
	public static float dpi = DisplayMetrics.DENSITY_DEFAULT;

	/** The logical density (1 at 160 dpi). */
	public static float g_density = 1f;

	public static void mode(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		dpi = metrics.densityDpi;
		g_density = metrics.density;
	}

	public static void init(Activity activity) {
		mode(activity);
	}

	public static void initialize(Activity activity) {
		mode(activity);
	}
}
