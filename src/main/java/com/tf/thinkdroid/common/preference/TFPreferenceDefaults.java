package com.tf.thinkdroid.common.preference;

import android.content.Context;

import com.tf.thinkdroid.R;

/**
 * The default values of the document screens' preferences: the auto save intervals ("autosave_none"
 * or every 2, 5, 10, 20, 30 or 60 minutes; 5 by default), and the slide size of a new presentation
 * ("standard" 4:3 by default, or "widescreen" 16:9).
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

	/** The slide sizes a new presentation can take. */
	public static final String[] entryValues = { "standard", "widescreen" };

	public static String getDefaultEntryValue() {
		return entryValues[0];
	}

	/** The names of the slide sizes, in the order of their values. */
	public static String[] getEntries(Context context) {
		return new String[] { context.getString(R.string.presentation_size_standard),
				context.getString(R.string.presentation_size_widescreen) };
	}

	/** The name of a slide size value; the default's for an unknown one. */
	public static String getEntryLabel(Context context, String value) {
		String[] entries = getEntries(context);
		for (int i = 0; i < entryValues.length; i++) {
			if (entryValues[i].equals(value)) {
				return entries[i];
			}
		}
		return entries[0];
	}
}
