package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The text settings the user turned on for the document screens (e.g. "text.autoCorrect"), kept
 * in the default preferences under the "text." keys.
 */
public final class TextPreferences {

	private TextPreferences() {
	}

	/** The names of the text settings that are on. */
	public static Set<String> load(Context context) {
		Set<String> on = new HashSet<String>();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		for (java.util.Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
			if (e.getKey().startsWith("text.") && Boolean.TRUE.equals(e.getValue())) {
				on.add(e.getKey());
			}
		}
		return on;
	}
}
