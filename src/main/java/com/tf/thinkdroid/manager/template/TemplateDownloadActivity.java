/*
 * Hosts TemplateDownloadFragment and routes Back to the fragment, so leaving by Back still sets a
 * result carrying the module.
 */
package com.tf.thinkdroid.manager.template;

import android.app.Fragment;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.FragmentHostActivity;
import com.tf.thinkdroid.manager.TemplateManager;

/**
 * The template catalogue of one module (extra "selectedModule") (TemplateDownloadFragment).
 */
public class TemplateDownloadActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment() {
		return new TemplateDownloadFragment();
	}

	@Override
	public void onBackPressed() {
		// With no TemplateDownloadFragment attached, Back falls through to the normal behaviour.
		Fragment f = getFragment();
		if (f instanceof TemplateDownloadFragment) {
			((TemplateDownloadFragment) f).onClick(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return TemplateManager.onMenuItemSelected(this, optionsMenu, item) || super.onOptionsItemSelected(item);
	}
}
