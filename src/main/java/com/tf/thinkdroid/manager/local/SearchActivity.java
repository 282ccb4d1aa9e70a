/*
 * Hosts SearchFragment in a FragmentHostActivity, with TemplateManager getting the first say on
 * menu items.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Fragment;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.FragmentHostActivity;
import com.tf.thinkdroid.manager.TemplateManager;

/**
 * The files whose names hold the keyword of extra "keyword" (SearchFragment).
 */
public class SearchActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment() {
		return new SearchFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Falls back to the host's handling only when TemplateManager returns false for the item.
		return TemplateManager.onMenuItemSelected(this, optionsMenu, item) || super.onOptionsItemSelected(item);
	}
}
