package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the screen's theme.
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/** The theme's accent colour (android:colorAccent), as ARGB. */
	public static int getAccentColor(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
		return value.data;
	}
}
