package com.tf.thinkdroid.common.sensor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Recognises flings in four directions and double taps; a fling made on a touch pad (the rear
 * pad of devices that have one) is reported as a back fling.
 */
public class RearGestureDetector {

	/** Told the recognised gestures; each returns true when handled. */
	public interface OnFlingListener {

		boolean flingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean flingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean flingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean flingDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean doubleTapUp(MotionEvent e);

		boolean doubleTap(MotionEvent e);

		boolean backFlingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean backFlingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean backFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean backFlingDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	private final OnFlingListener listener;
	private final GestureDetector detector;

	public RearGestureDetector(Context context, OnFlingListener flingListener) {
		this.listener = flingListener;
		this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return fling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return listener != null && listener.doubleTap(e);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return e.getAction() == MotionEvent.ACTION_UP && listener != null && listener.doubleTapUp(e);
			}
		});
	}

	boolean fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (listener == null) {
			return false;
		}
		boolean back = e2.isFromSource(InputDevice.SOURCE_TOUCHPAD);
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX > 0) {
				return back ? listener.backFlingRight(e1, e2, velocityX, velocityY) : listener.flingRight(e1, e2, velocityX, velocityY);
			}
			return back ? listener.backFlingLeft(e1, e2, velocityX, velocityY) : listener.flingLeft(e1, e2, velocityX, velocityY);
		}
		if (velocityY > 0) {
			return back ? listener.backFlingDown(e1, e2, velocityX, velocityY) : listener.flingDown(e1, e2, velocityX, velocityY);
		}
		return back ? listener.backFlingUp(e1, e2, velocityX, velocityY) : listener.flingUp(e1, e2, velocityX, velocityY);
	}

	/** @return true when the event completed a gesture the listener handled */
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
