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

	/**
	 * Told the recognised gestures; each returns true when handled. A screen that only follows
	 * the rear pad implements the four onFling methods: the back flings are given to them, with
	 * the speed along the fling's direction, and the other gestures are left unhandled.
	 */
	public interface OnFlingListener {

		default boolean flingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean flingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean flingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean flingDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		default boolean doubleTapUp(MotionEvent e) {
			return false;
		}

		default boolean doubleTap(MotionEvent e) {
			return false;
		}

		default boolean backFlingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return onFlingUp(e1, e2, velocityY);
		}

		default boolean backFlingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return onFlingRight(e1, e2, velocityX);
		}

		default boolean backFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return onFlingLeft(e1, e2, velocityX);
		}

		default boolean backFlingDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return onFlingDown(e1, e2, velocityY);
		}

		/** A fling up on the rear pad. */
		default boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity) {
			return false;
		}

		default boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity) {
			return false;
		}

		default boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity) {
			return false;
		}

		default boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity) {
			return false;
		}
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
