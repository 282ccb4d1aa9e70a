package com.tf.thinkdroid.manager.local;

import android.app.Fragment;

import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.FragmentHostActivity;

/**
 * The folders and files of the device's storages (LocalFragment); extra "initDirPath" opens a
 * folder. With the back key set to "quit" in the settings, Back leaves at once.
 */
public class LocalActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment() {
		return new LocalFragment();
	}

	@Override
	public void onBackPressed() {
		if ("quit".equals(AppPreferences.getInstance(this).getBackKey())) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
