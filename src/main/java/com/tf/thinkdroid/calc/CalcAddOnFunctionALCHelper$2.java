package com.tf.thinkdroid.calc;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * Rear-sensor fling listener that forwards each fling to the book view's scroller. Every handler
 * returns true, so each fling counts as consumed.
 */
final class CalcAddOnFunctionALCHelper$2 implements RearGestureDetector.OnFlingListener {
	CalcAddOnFunctionALCHelper$2(CalcAddOnFunctionALCHelper helper) {
		this.helper = helper;
	}

	@Override
	public final boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
		// The velocity is negated before it reaches the scroller. Vertical flings pass zero as the
		// horizontal component, and horizontal flings pass zero as the vertical one.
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

	final CalcAddOnFunctionALCHelper helper;
}
