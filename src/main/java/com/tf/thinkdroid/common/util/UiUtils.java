package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen measures for drawing widgets.
 */
public final class UiUtils {

	/** Density-independent pixels in screen pixels. */
	public static int dipToPixel(Context context, int dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	/** Whether the screen is a tablet's (large or larger). */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
