package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display the screens draw on: its density, taken once a screen starts.
 */
public final class DisplayUtils {

	private static float density = 1f;

	private DisplayUtils() {
	}

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
	}

	public static float getDensity() {
		return density;
	}
}
