package com.lordedor.office;

import android.view.MotionEvent;

/**
 * Told of a confirmed single tap on the document view; true when it handled the tap.
 */
public interface OnSingleTapListener {
	boolean onSingleTab(MotionEvent event);
}
