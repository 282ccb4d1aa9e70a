package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * The spreadsheet viewer's lifecycle helper with the device add-ons: a fling on the rear touch pad
 * scrolls the sheet (its listener, {@code CalcAddOnFunctionALCHelper$2}, hands the fling to the
 * book view's layout).
 */
public class CalcAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	final CalcViewerActivity mCalcViewerActivity;

	public CalcAddOnFunctionALCHelper(CalcViewerActivity activity) {
		super(activity, null);
		mCalcViewerActivity = activity;
	}

	@Override
	protected RearGestureDetector.OnFlingListener createOnFlingListener() {
		return new CalcAddOnFunctionALCHelper$2(this);
	}
}
