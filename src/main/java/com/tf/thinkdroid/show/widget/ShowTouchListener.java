package com.tf.thinkdroid.show.widget;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The gestures a slide view hands to its selected tracker. Each answers whether it used the
 * event; what a tracker does not take is left to the view.
 */
public interface ShowTouchListener {

	/** Whether the touch at the event concerns this tracker at all. */
	default boolean hitTest(MotionEvent event) {
		return false;
	}

	/** Whether the tracker wants the touches that start at the event. */
	default boolean isTouchHandled(MotionEvent event) {
		return hitTest(event);
	}

	/** The view took the touch for itself (a scroll or a zoom); answers whether to stop it. */
	default boolean onTouchIgnored(MotionEvent event) {
		return false;
	}

	default boolean onDown(MotionEvent event) {
		return false;
	}

	default boolean onUp(MotionEvent event) {
		return false;
	}

	default void onShowPress(MotionEvent event) {
	}

	default boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	default boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	default boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	default boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	default boolean onScroll(MotionEvent previous, MotionEvent current, float distanceX, float distanceY) {
		return false;
	}

	default boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	default void onLongPress(MotionEvent event) {
	}

	default boolean onPointerDown(MotionEvent event) {
		return false;
	}

	default boolean onPointerUp(MotionEvent event) {
		return false;
	}

	default boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	default boolean onScaleBegin(ScaleGestureDetector detector) {
		return false;
	}

	default void onScaleEnd(ScaleGestureDetector detector) {
	}
}
