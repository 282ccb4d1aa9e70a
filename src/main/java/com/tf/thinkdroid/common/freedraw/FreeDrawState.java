package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

/**
 * Whether a document screen was drawing by hand, kept over the screen's restart (e.g. a rotation):
 * the free-draw action marks it, and the new screen starts the action again once it is set up.
 */
public final class FreeDrawState {

	private static boolean active;

	private FreeDrawState() {
	}

	public static synchronized void setActive(boolean drawing) {
		active = drawing;
	}

	public static synchronized boolean isActive() {
		return active;
	}

	/** Starts the free-draw action with the id again on the screen if the pen was in use. */
	public static void restore(ActionFrameWorkActivity activity, int actionId) {
		boolean drawing;
		synchronized (FreeDrawState.class) {
			drawing = active;
			active = false;
		}
		if (drawing && activity.getAction(actionId) != null) {
			activity.performAction(actionId, Boolean.TRUE);
		}
	}
}
