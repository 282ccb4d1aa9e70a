package com.tf.thinkdroid.show;

import android.util.Log;

/**
 * The log of the presentation screens (tag "Showdroid"). Debug messages are written only once
 * init has found the tag's debug level enabled.
 */
public final class ShowLog {

	private static final String TAG = "Showdroid";

	private static boolean debugEnabled = false;

	private ShowLog() {
	}

	public static void init() {
		debugEnabled = Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void d(String message) {
		debug(message);
	}

	public static void debug(String message) {
		if (debugEnabled) {
			Log.d(TAG, message);
		}
	}

	public static void log(String message) {
		Log.v(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void logInfo(String message) {
		info(message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(String message, Throwable t) {
		Log.e(TAG, message, t);
	}
}
