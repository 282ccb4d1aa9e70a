package com.lordedor.office;

import android.view.MotionEvent;

/**
 * The taps on the document view at their view coordinates; a single tap comes in through
 * {@link OnSingleTapListener}.
 */
public interface OnTapListener extends OnSingleTapListener {
	boolean onDown(int x, int y);

	boolean onDoubleTap(int x, int y);

	boolean onSingleTap(int x, int y);

	default boolean onSingleTab(MotionEvent event) {
		return onSingleTap((int) event.getX(), (int) event.getY());
	}
}
