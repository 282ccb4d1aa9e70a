/*
 * Shows a list of licensed projects passed in through the launching Intent, one preference row per
 * project with its title and summary. Tapping a row opens the project's URL in whatever app
 * handles ACTION_VIEW, with a half-second guard against repeated taps. Optional "theme" and
 * "iconid" extras style the screen, and the action bar's home button closes it. If no "project"
 * array is supplied, the activity finishes immediately.
 */
package com.seltatec.showlicense.android;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.showlicense.LicensedProject;

public class LicenseListActivity extends PreferenceActivity {

	/**
	 * Minimum gap between handled clicks; lastClickTime is shared by every row, so a tap on any
	 * row blocks taps on all rows for this long.
	 */
	private final long clickIntervalMs = 500;
	long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Theme requested by the caller
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// setTheme has to run before super.onCreate, otherwise the theme is not applied to the
		// views the activity creates.
		if (extras != null && extras.containsKey("theme")) {
			int themeId = extras.getInt("theme");
			setTheme(themeId);
		}

		super.onCreate(savedInstanceState);

        // Get Project List from Intent
        intent = getIntent();
        Parcelable[] projList = extras == null ? null : (Parcelable[]) extras.get("project");
        if (projList == null) {
        	finish();
        } else {
        	addPreferencesFromResource(R.xml.licenselist_pref);
            PreferenceScreen screen = getPreferenceScreen();

            // Add Licensed Projects to preference screen
            if (projList != null) {
                // Clears whatever the XML resource put on the screen, so only the projects from
                // the Intent are shown.
                screen.removeAll();
                for (int i = 0; i < projList.length; i++) {
                    // Every element of the "project" array must be a LicensedProject, otherwise
                    // this cast throws.
                    final LicensedProject proj = (LicensedProject) projList[i];
                    Preference preference = new Preference(this);
                    preference.setTitle(proj.title);
                    preference.setSummary(proj.details.summary);
                    preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {
                        	long curTime = System.currentTimeMillis();
                        	// ignore clicks that follow too quickly
                        	if (lastClickTime + clickIntervalMs > curTime) {
                        		return true;
                        	}
                        	lastClickTime = curTime;
                        	if (proj != null && proj.url != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(proj.url));
                                IntentUtils.startActivityIfAvailable(LicenseListActivity.this, intent);
                            }
                        	return false;
                        }
                    });
                    screen.addPreference(preference);
                }
            }

            // Check ActionBar
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);

                if (extras != null && extras.containsKey("iconid")) {
                    int iconId = extras.getInt("iconid");
                    actionBar.setIcon(iconId);
                }
            }
            getListView().setSelector(R.drawable.tfc_list_selector_holo_light);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            // The home item's id doubles as the result code, so the caller can tell the screen was
            // left through the action bar.
            setResult(android.R.id.home);
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
	}
}
