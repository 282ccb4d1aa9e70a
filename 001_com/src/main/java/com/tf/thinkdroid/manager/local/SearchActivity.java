package com.tf.thinkdroid.manager.local;

import android.app.Fragment;

import com.tf.thinkdroid.manager.FragmentHostActivity;

/**
 * The files whose names hold the keyword of extra "keyword" (SearchFragment).
 */
public class SearchActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment() {
		return new SearchFragment();
	}
}
