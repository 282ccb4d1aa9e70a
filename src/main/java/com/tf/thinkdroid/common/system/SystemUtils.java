package com.tf.thinkdroid.common.system;

import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Facts of the device's system: the density of a display.
 */
public final class SystemUtils {

	private SystemUtils() {
	}

	/** The logical density of the display (1.0 at 160 dpi, 1.5 at 240 dpi, ...). */
	public static float getDensity(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.density;
	}
}
