package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the outcome of the last licence check.
 */
public final class LicenseStateUtil {

	static final String PREFS_NAME = "license_state";
	static final String KEY_LICENSED = "licensed";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setLicensed(Context context, boolean licensed) {
		prefs(context).edit().putBoolean(KEY_LICENSED, licensed).commit();
	}

	/** Forgets the stored outcome, so the next start checks again. */
	public static void clearLicense(Context context) {
		prefs(context).edit().clear().commit();
	}
}
