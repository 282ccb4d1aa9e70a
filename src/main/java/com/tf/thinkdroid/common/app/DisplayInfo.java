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

	/**
	 * Screen pixels per 1440 document units. The documents measure in EMU (914400 to the inch),
	 * so this is the dpi times 1440 / 914400.
	 */
	public static float g_density = DisplayMetrics.DENSITY_DEFAULT * 1440f / 914400f;

	public static void mode(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		dpi = metrics.densityDpi;
		g_density = metrics.densityDpi * 1440f / 914400f;
	}

	public static void init(Activity activity) {
		mode(activity);
	}

	public static void initialize(Activity activity) {
		mode(activity);
	}
}
