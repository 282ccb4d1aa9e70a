/*
 * Creating the mode adds the previous and next items and starts the search, clicks go to the
 * activity's SearchHelper, and leaving the mode clears the activity's reference to it and ends the
 * search.
 */
package com.tf.thinkdroid.calc;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The search mode of the spreadsheet viewer: previous and next items find the keyword; leaving the
 * mode ends the search.
 */
final class SearchActionModeCallback implements ActionMode.Callback {

	private final CalcViewerActivity activity;

	SearchActionModeCallback(CalcViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, R.id.find_previous, 0, R.string.calc_find_previous);
		menu.add(Menu.NONE, R.id.find_next, 1, R.string.calc_find_next);
		activity.onSearchStart();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		SearchHelper helper = activity.getSearchHelper();
		// With no helper, the click is reported as unhandled.
		if (helper == null) {
			return false;
		}
		if (item.getItemId() == R.id.find_next) {
			helper.onNext();
			return true;
		} else if (item.getItemId() == R.id.find_previous) {
			helper.onPrevious();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		activity.actionMode = null;
		activity.onSearchEnd();
	}
}
