package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.res.Configuration;

import com.tf.common.i18n.CurrentLocale;

/**
 * What every document screen sets up when it starts: numbers and dates are formatted in the
 * language the screen shows.
 */
public final class ActivityUtils {

	public static void init(Activity activity) {
		Configuration configuration = activity.getResources().getConfiguration();
		if (configuration.locale != null) {
			CurrentLocale.setLocale(configuration.locale);
		}
	}

	public static void initialize(Activity activity) {
		init(activity);
	}

	public static void prepare(Activity activity) {
		init(activity);
	}
}
