package com.lordedor.office;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The HWP viewer's settings: what the pages show (page layout, marks, pictures, lines, memos); the
 * viewer hands each change to its engine.
 */
public class HwpViewerPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.hwp_viewer_preferences);
	}
}
