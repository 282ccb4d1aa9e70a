package com.tf.thinkdroid.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns a view's touches into gestures for its callback: the pinch zoom is detected first, and
 * while it runs the other gestures are not reported.
 */
public class GestureHandler {

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public GestureHandler(Context context, GestureCallback callback) {
		gestureDetector = new GestureDetector(context, callback);
		scaleDetector = new ScaleGestureDetector(context, callback);
	}

	/** Told of the taps and double taps as well. */
	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		gestureDetector.setOnDoubleTapListener(listener);
	}

	public void setLongPressEnabled(boolean enabled) {
		gestureDetector.setIsLongpressEnabled(enabled);
	}

	/** Answers whether a gesture took the event. */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			handled = gestureDetector.onTouchEvent(event);
		}
		return handled;
	}
}
