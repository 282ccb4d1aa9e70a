package com.tf.thinkdroid.common.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Device and screen facts used with dates and layouts.
 */
public final class DateFormatUtil {

	/** 1 for a tablet (a large screen), 2 for a phone. */
	public static int getDeviceType() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 2;
	}

	/** 1 for a large (HD) screen, 2 otherwise. */
	public static int getScreenType() {
		return getDeviceType();
	}
}
