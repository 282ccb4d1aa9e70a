package com.tf.thinkdroid.common.helper;

import android.app.Activity;

/**
 * Gives a document screen its lifecycle helper: the one with the device add-ons (motion, Android
 * Beam, services) the product is configured with; the spreadsheet screens' one also scrolls the
 * sheet, and the presentation screens' one turns the slide, by a fling on the rear touch pad.
 */
public final class ActivityHelpers {

	public static ActivityHelperBase create(Activity activity) {
		if (activity instanceof com.tf.thinkdroid.calc.CalcViewerActivity) {
			return new com.tf.thinkdroid.calc.CalcAddOnFunctionALCHelper((com.tf.thinkdroid.calc.CalcViewerActivity) activity);
		}
		if (activity instanceof com.tf.thinkdroid.show.ShowActivity) {
			return new com.tf.thinkdroid.show.ShowAddOnFunctionALCHelper((com.tf.thinkdroid.show.ShowActivity) activity);
		}
		return new AddOnFunctionALCHelper(activity, null);
	}

	/** A helper that hands the motions it detects to handler (page turns, closing). */
	public static ActivityHelperBase create(Activity activity, android.os.Handler handler) {
		return new AddOnFunctionALCHelper(activity, handler);
	}
}
