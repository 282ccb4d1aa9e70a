package com.tf.thinkdroid.common.helper;

import android.app.Activity;

/**
 * Gives a document screen its lifecycle helper: the one with the device add-ons (motion, Android
 * Beam, services) the product is configured with.
 */
public final class ActivityHelpers {

	public static ActivityHelperBase create(Activity activity) {
		return new AddOnFunctionALCHelper(activity, null);
	}

	/** A helper that hands the motions it detects to handler (page turns, closing). */
	public static ActivityHelperBase create(Activity activity, android.os.Handler handler) {
		return new AddOnFunctionALCHelper(activity, handler);
	}
}
