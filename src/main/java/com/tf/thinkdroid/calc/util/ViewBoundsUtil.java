package com.tf.thinkdroid.calc.util;

import android.graphics.Rect;
import android.view.View;

/**
 * Where views stand in their window, for placing popups next to them.
 */
public final class ViewBoundsUtil {

	private ViewBoundsUtil() {
	}

	/** The view's bounds in its window, in the given rectangle (a new one when null). */
	public static Rect getBounds(View view, Rect bounds) {
		if (bounds == null) {
			bounds = new Rect();
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return bounds;
	}
}
