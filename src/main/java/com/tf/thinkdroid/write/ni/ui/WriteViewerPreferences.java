package com.tf.thinkdroid.write.ni.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * The word viewer's preference screen, built in code. The activity reads the same keys from the
 * default shared preferences when it comes back from this screen.
 */
public class WriteViewerPreferences extends PreferenceActivity {

	/**
	 * Sets key, title, summary and default, then returns the same instance so it can be added in
	 * one expression.
	 */
	protected static Preference configurePreference(Preference preference, String key, String title, String summary, Object defaultValue) {
		preference.setKey(key);
		preference.setTitle(title);
		preference.setSummary(summary);
		preference.setDefaultValue(defaultValue);
		return preference;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen preferences = getPreferenceManager().createPreferenceScreen(this);
		addPreferences(preferences);
		setPreferenceScreen(preferences);
	}

	protected void addPreferences(PreferenceScreen preferences) {
		preferences.addPreference(configurePreference(new CheckBoxPreference(this), "write_pref_key_show_comment",
				"Show comments", "Show the comments in the document", Boolean.TRUE));
	}
}
