package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Reports the progress of a document screen to an automatic test run: when the screen was
 * started with the "auto_test" extra, each event (document loaded, drawn...) is broadcast as
 * "com.tf.intent.action.AUTO_TEST_EVENT" with its code.
 */
public final class AutoTestHelper {

	public static final String ACTION_EVENT = "com.tf.intent.action.AUTO_TEST_EVENT";

	/** The event code of a loaded document. */
	public static final int EVENT_DOCUMENT_LOADED = 1;

	private static boolean autoTest = false;

	private static boolean paused = false;

	public static void setAutoTest(boolean on) {
		autoTest = on;
	}


	/** Ends the run of the closing screen. */
	public static void clear() {
		autoTest = false;
		paused = false;
	}

	public static void resume() {
		paused = false;
	}

	public static void onDocumentLoaded(Activity activity) {
		notifyEvent(activity, EVENT_DOCUMENT_LOADED);
	}

	public static void notifyDrawn(Context context, int code) {
		notifyEvent(context, code);
	}

	public static void notifyEvent(Context context, int code) {
		if (!autoTest || paused || context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_EVENT);
		intent.putExtra("event", code);
		context.sendBroadcast(intent);
	}
}
