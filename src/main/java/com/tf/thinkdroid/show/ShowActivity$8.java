/*
 * Menu click listener returned by getMenuClickListener. It runs the action that getAction finds or
 * creates for the item's id.
 */
package com.tf.thinkdroid.show;

import android.view.MenuItem;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;

final class ShowActivity$8 implements MenuItem.OnMenuItemClickListener {
	final ShowActivity activity;

	ShowActivity$8(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		ActionEventUtils action = activity.getAction(item.getItemId());
		if (action != null) {
			action.action(new ActionContext());
		}
		// Returns true even when no action exists for the id, so the click is consumed either way.
		return true;
	}
}
