package com.tf.thinkdroid.common.preference;

import android.content.Context;

import com.tf.thinkdroid.R;

/**
 * The default values of the document screens' preferences: the auto save intervals ("autosave_none"
 * or every 2, 5, 10, 20, 30 or 60 minutes; 5 by default).
 */
public final class TFPreferenceDefaults {

	public static final String[] autosaveIntervalValues = { "autosave_none", "autosave_2min", "autosave_5min",
			"autosave_10min", "autosave_20min", "autosave_30min", "autosave_60min" };

	private static final int[] MINUTES = { 0, 2, 5, 10, 20, 30, 60 };

	private TFPreferenceDefaults() {
	}

	public static String getDefaultAutosaveInterval() {
		return "autosave_5min";
	}

	/** The names of the intervals, in the order of their values. */
	public static String[] getAutosaveIntervalEntries(Context context) {
		String[] entries = new String[autosaveIntervalValues.length];
		entries[0] = context.getString(R.string.do_not_save_automatically);
		for (int i = 1; i < entries.length; i++) {
			entries[i] = context.getResources().getQuantityString(R.plurals.autosave_every_minutes, MINUTES[i], MINUTES[i]);
		}
		return entries;
	}

	/** The name of an interval value; the default's for an unknown one. */
	public static String getAutosaveIntervalSummary(Context context, String value) {
		String[] entries = getAutosaveIntervalEntries(context);
		for (int i = 0; i < autosaveIntervalValues.length; i++) {
			if (autosaveIntervalValues[i].equals(value)) {
				return entries[i];
			}
		}
		return entries[2];
	}
}
