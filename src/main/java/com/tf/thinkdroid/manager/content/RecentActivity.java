package com.tf.thinkdroid.manager.content;

import android.app.Fragment;

import com.tf.thinkdroid.manager.FragmentHostActivity;

/**
 * The files opened lately (RecentFragment).
 */
public class RecentActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment() {
		return new RecentFragment();
	}
}
