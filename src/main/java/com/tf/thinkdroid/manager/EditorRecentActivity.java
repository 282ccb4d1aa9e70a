/*
 * Recent-files variant that lets TemplateManager set up and update the options menu and see each
 * selected item before RecentActivity handles it.
 */
package com.tf.thinkdroid.manager;

import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.content.RecentActivity;

public class EditorRecentActivity extends RecentActivity {

	@Override
	public boolean onCreateOptionsMenu (final Menu menu) {
		TemplateManager.updateMenuItems(this, menu, true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected (final MenuItem item) {
		// TemplateManager's return value is ignored here, so the superclass also handles every
		// item.
		TemplateManager.onMenuItemSelected(this, optionsMenu, item);
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu (final Menu menu) {
		TemplateManager.updateMenuItems(this, menu, false);
		return super.onPrepareOptionsMenu(menu);
	}
}
