/*
 * Hosts TemplateFragment and adds a menu entry that opens TemplateDownloadActivity, under request
 * code 106, with the module the fragment shows. When that screen returns, its result goes on to
 * the fragment. Other menu items go to TemplateManager first and then to the base activity.
 */
package com.tf.thinkdroid.manager.template;

import android.app.Fragment;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.FragmentHostActivity;
import com.tf.thinkdroid.manager.TemplateManager;

/**
 * The templates of one module (extra "selectedModule": write, calc or show) (TemplateFragment).
 * Its menu leads to the template catalogue of the module shown.
 */
public class TemplateActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment() {
		return new TemplateFragment();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, R.id.template_download_item, 0, R.string.template_download);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.template_download_item) {
			Fragment f = getFragment();
			Intent intent = new Intent(this, TemplateDownloadActivity.class);
			if (f instanceof TemplateFragment) {
				intent.putExtra("selectedModule", ((TemplateFragment) f).selectedModule);
			}
			startActivityForResult(intent, 106);
			return true;
		}
		return TemplateManager.onMenuItemSelected(this, optionsMenu, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment f = getFragment();
		// Only request 106 is forwarded, and only once the fragment exists; the result carries
		// selectedModule and is RESULT_OK when the catalogue started a download.
		if (requestCode == 106 && f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
}
