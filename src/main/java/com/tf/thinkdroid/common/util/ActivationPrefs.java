package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences that keep the state of an activation (e.g. "drive_activate_date", the expiry).
 */
public final class ActivationPrefs {
	private static ActivationPrefs instance;
	public final SharedPreferences preferences;

	private ActivationPrefs(Context context) {
		preferences = context.getSharedPreferences("activation", Context.MODE_PRIVATE);
	}

	public static synchronized ActivationPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new ActivationPrefs(context.getApplicationContext());
		}
		return instance;
	}
}
