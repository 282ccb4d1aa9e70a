package com.tf.thinkdroid.write.ni.ui;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

/**
 * The word editor's preference screen: the viewer's, with the editing and saving options. The
 * idle auto-save time is set by the editor itself (a number of seconds).
 */
public class WriteEditorPreferences extends WriteViewerPreferences {

	@Override
	protected void addPreferences(PreferenceScreen preferences) {
		super.addPreferences(preferences);
		preferences.addPreference(configurePreference(new CheckBoxPreference(this), "write_pref_key_show_all_marks",
				"Show formatting marks", "Show paragraph marks, spaces and tabs", Boolean.FALSE));
		preferences.addPreference(configurePreference(new CheckBoxPreference(this), "write_pref_key_show_shape_tooltip",
				"Show shape tooltips", "Show the size and position of a shape while it is moved", Boolean.TRUE));
		preferences.addPreference(configurePreference(new CheckBoxPreference(this), "write_pref_key_auto_save",
				"Auto save", "Save the document when it has not been touched for a while", Boolean.FALSE));
		preferences.addPreference(configurePreference(new CheckBoxPreference(this), "write_pref_key_create_backup",
				"Create backup", "Keep a copy of the previous version when saving", Boolean.FALSE));
	}
}
