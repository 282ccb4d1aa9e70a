/*
 * Static wrappers over Android's log that tag every error and warning with one shared tag.
 */
package com.tf.thinkdroid.calc.util;

import android.util.Log;

/**
 * The log of the spreadsheet screens.
 */
public final class CalcLogger {

	private CalcLogger() {
	}

	public static void error(String message, Throwable t) {
		Log.e("Calcdroid", message, t);
	}

	public static void warn(String message, Throwable t) {
		Log.w("Calcdroid", message, t);
	}
}
