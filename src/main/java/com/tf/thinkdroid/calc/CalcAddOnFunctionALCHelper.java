/*
 * Routes flings on the device's rear touch pad to the open sheet. The base class gets its listener
 * from createOnFlingListener, and that listener reaches the book view's layout model through this
 * helper's activity field on each fling.
 */
package com.tf.thinkdroid.calc;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * The spreadsheet viewer's lifecycle helper with the device add-ons: a fling on the rear touch pad
 * scrolls the sheet (its listener, {@link RearFlingScroller}, hands the fling to the
 * book view's layout).
 */
public class CalcAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	/**
	 * Kept as the viewer type, beside the activity given to the base class, so the fling listener
	 * can reach getBookView.
	 */
	final CalcViewerActivity mCalcViewerActivity;

	public CalcAddOnFunctionALCHelper(CalcViewerActivity activity) {
		super(activity, null);
		mCalcViewerActivity = activity;
	}

	@Override
	protected RearGestureDetector.OnFlingListener createOnFlingListener() {
		return new RearFlingScroller(this);
	}

	static final class RearFlingScroller implements RearGestureDetector.OnFlingListener {
		RearFlingScroller(CalcAddOnFunctionALCHelper helper) {
			this.helper = helper;
		}

		@Override
		public final boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
			// The velocity is passed negated on one axis, with 0 on the other: a velocityY of 500
			// gives fling(null, 0, -500). Returning true marks the fling as handled.
			this.helper.mCalcViewerActivity.getBookView().layoutModel.fling(null, 0f, -velocityY);
			return true;
		}

		@Override
		public final boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
			this.helper.mCalcViewerActivity.getBookView().layoutModel.fling(null, -velocityX, 0f);
			return true;
		}

		@Override
		public final boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX) {
			this.helper.mCalcViewerActivity.getBookView().layoutModel.fling(null, -velocityX, 0f);
			return true;
		}

		@Override
		public final boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityY) {
			this.helper.mCalcViewerActivity.getBookView().layoutModel.fling(null, 0f, -velocityY);
			return true;
		}

		/**
		 * The helper that made this listener, read on each fling to find the current book view.
		 */
		final CalcAddOnFunctionALCHelper helper;
	}
}
