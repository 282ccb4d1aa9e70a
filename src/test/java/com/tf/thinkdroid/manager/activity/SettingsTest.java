/*
 * Opens the settings screen and changes three settings through its preference objects. It then
 * checks that AppPreferences reads the new values and that the back key's summary follows its
 * value. freshPreferences runs first so that AppPreferences reads this test's application. Back
 * must then finish with RESULT_OK and a flag telling that the hidden files setting changed.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;

import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.ManagerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manager's settings screen and the choices it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void choicesAreStoredAndReported() throws Exception {
		ManagerTestSupport.freshPreferences();
		ManagerTestSupport.storage("Settings");
		ManagerPreferenceActivity activity = Robolectric.buildActivity(ManagerPreferenceActivity.class).setup().get();
		AppPreferences prefs = AppPreferences.getInstance(activity);
		// The defaults: hidden files are off and deletion is confirmed.
		assertFalse(prefs.isShowHiddenFiles());
		assertTrue(prefs.isDeletionConfirmed());

		((CheckBoxPreference) activity.findPreference("show_hidden_files")).setChecked(true);
		((CheckBoxPreference) activity.findPreference("confirm_deletion")).setChecked(false);
		ListPreference backKey = (ListPreference) activity.findPreference("back_key");
		assertEquals("Go to the parent folder", backKey.getSummary());
		// The listener is called directly rather than through setValue, so the stored "quit" and
		// the summary "Quit" checked below must both come from the listener.
		backKey.getOnPreferenceChangeListener().onPreferenceChange(backKey, "quit");

		assertTrue(prefs.isShowHiddenFiles());
		assertFalse(prefs.isDeletionConfirmed());
		assertEquals("quit", prefs.getBackKey());
		assertEquals("Quit", backKey.getSummary());

		// Back tells the file list that the hidden files setting changed
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(result.getBooleanExtra("showHiddenFilesOptionChanged", false));
	}
}
