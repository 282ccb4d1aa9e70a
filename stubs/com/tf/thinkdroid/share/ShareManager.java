/*
 * Stands in for the screen-sharing manager (the session with the presenting device, a host that
 * can't be had here): no session is ever joined, so the presenter allows no drawing.
 */
package com.tf.thinkdroid.share;

public final class ShareManager {

	public static final String TAG = "ShareManager";

	private ShareManager() {
	}

	/** Whether the presenter lets this device draw on the shared pages: never without a session. */
	public static boolean isDrawingEnabled() {
		return false;
	}

	/** The pen mode the session set: 0, none, without a session. */
	public static int getPenMode() {
		return 0;
	}
}
