package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * The presentation screens' lifecycle helper with the device add-ons: a fling on the rear touch
 * pad turns the slide (its listener, {@code ShowAddOnFunctionALCHelper$2}, hands the fling to the
 * screen's slide gestures).
 */
public class ShowAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	final ShowActivity mShowActivity;

	public ShowAddOnFunctionALCHelper(ShowActivity activity) {
		super(activity, null);
		mShowActivity = activity;
	}

	@Override
	protected RearGestureDetector.OnFlingListener createOnFlingListener() {
		return new ShowAddOnFunctionALCHelper$2(this);
	}
}
