package com.tf.base;

import android.util.Log;

/**
 * Build and debug switches. Debug mode is off unless the application turns it on (tfdebug.prop) or
 * the system property "tfo.debug" is "true".
 */
public final class BuildFlags {
	private static boolean debugMode = Boolean.getBoolean("tfo.debug");

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isDebug() {
		return debugMode;
	}

	public static boolean isDebugBuild() {
		return debugMode;
	}

	public static boolean isDebugEnabled() {
		return debugMode;
	}

	public static boolean isEnabled() {
		return debugMode;
	}

	public static boolean isLogEnabled() {
		return debugMode;
	}

	public static boolean isMeasureEnabled() {
		return Boolean.getBoolean("tfo.measure");
	}

	/** A vendor (preloaded) build; this build is the store one. */
	public static boolean isVendorBuild() {
		return false;
	}

	/** Outside debug mode, intents are kept inside this application's package. */
	public static boolean isPackageRestricted() {
		return !debugMode;
	}

	public static void log(String message) {
		if (debugMode) {
			Log.d("TF", message);
		}
	}

	public static void trace(String message) {
		if (debugMode) {
			Log.v("TF", message);
		}
	}
}
