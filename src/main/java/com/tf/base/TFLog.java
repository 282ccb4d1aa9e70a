/*
 * Writes the program's log lines to Android's Log, tagged by category. Every method builds its tag
 * from the category and calls Log.v, d, i, w or e. Verbose, debug and info lines are written only
 * while BuildFlags.isDebug() is true. Warning, error, severe and exception lines are always
 * written. Most short names (log, debug, info, warn, e, error) pass to the long ones, so the
 * debug-mode check for each level sits in one place.
 */
package com.tf.base;

import android.util.Log;

/**
 * The program's log, by category. Fine, debug and info go out in debug mode only.
 */
public final class TFLog {
	public enum Category {
		COMMON, CALC, SHOW, WRITE, DRAWING, FILTER, MEMORY
	}

	/**
	 * The tag is "TF." plus the enum constant's name, so CALC gives "TF.CALC". Renaming a constant
	 * changes the tag that log filters match.
	 */
	private static String tag(Category category) {
		return "TF." + category;
	}

	/**
	 * Goes out at info level, so it is written in debug mode only.
	 */
	public static void log(Category category, String message) {
		logInfo(category, message);
	}

	public static void logFine(Category category, String message) {
		if (BuildFlags.isDebug()) Log.v(tag(category), message);
	}

	public static void logFine(Category category, String message, Throwable t) {
		if (BuildFlags.isDebug()) Log.v(tag(category), message, t);
	}

	public static void logDebug(Category category, String message) {
		if (BuildFlags.isDebug()) Log.d(tag(category), message);
	}

	public static void logInfo(Category category, String message) {
		if (BuildFlags.isDebug()) Log.i(tag(category), message);
	}

	public static void logInfo(Category category, String message, Throwable t) {
		if (BuildFlags.isDebug()) Log.i(tag(category), message, t);
	}

	public static void logWarning(Category category, String message) {
		Log.w(tag(category), message);
	}

	public static void logWarning(Category category, String message, Throwable t) {
		Log.w(tag(category), message, t);
	}

	public static void logError(Category category, String message) {
		Log.e(tag(category), message);
	}

	public static void logError(Category category, String message, Throwable t) {
		Log.e(tag(category), message, t);
	}

	/**
	 * Uses the same level as logError (Log.e), since there is no separate severe level.
	 */
	public static void logSevere(Category category, String message) {
		Log.e(tag(category), message);
	}

	public static void logSevere(Category category, String message, Throwable t) {
		Log.e(tag(category), message, t);
	}

	/**
	 * String.valueOf turns a null message into the text "null", so Log.e always gets a message. t
	 * itself must not be null, because getMessage is called on it.
	 */
	public static void logException(Category category, Throwable t) {
		Log.e(tag(category), String.valueOf(t.getMessage()), t);
	}

	public static void d(Category category, String message) {
		logDebug(category, message);
	}

	/**
	 * Checks debug mode itself, because logDebug has no form that takes a Throwable.
	 */
	public static void d(Category category, String message, Throwable t) {
		if (BuildFlags.isDebug()) Log.d(tag(category), message, t);
	}

	public static void debug(Category category, String message) {
		logDebug(category, message);
	}

	public static void debug(Category category, String message, Throwable t) {
		d(category, message, t);
	}

	public static void info(Category category, String message) {
		logInfo(category, message);
	}

	public static void warn(Category category, String message) {
		logWarning(category, message);
	}

	public static void e(Category category, String message) {
		logError(category, message);
	}

	public static void e(Category category, String message, Throwable t) {
		logError(category, message, t);
	}

	public static void error(Category category, String message) {
		logError(category, message);
	}

	public static void error(Category category, String message, Throwable t) {
		logError(category, message, t);
	}
}
