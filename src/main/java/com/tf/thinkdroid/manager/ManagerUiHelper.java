/*
 * Static helpers shared by the manager screens. They strip and retitle menu entries, style grids
 * and list views from dimension and color resources, and dispatch the common menu ids.
 * handleMenuItem returns true for every id it recognises, so a caller can fall back to its own
 * handling when it gets false. Search is two-step: a posted runnable opens the search dialog, and
 * a non-null keyword from that dialog starts SearchActivity.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.tf.thinkdroid.common.util.AppUpdater;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.widget.TwListViewWrapper;
import com.tf.thinkdroid.manager.dialog.DialogCallback;
import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;
import com.tf.thinkdroid.manager.local.SearchActivity;

public final class ManagerUiHelper {
	/**
	 * Removes the "Update" menu and adjusts the "About" menu title
	 */
	public static void adjustMenu(Context context, Menu menu) {
		// Menu.removeItem does nothing when no item has that id, so menus without an update entry
		// are fine.
		menu.removeItem(R.id.update);

		MenuItem about = menu.findItem(R.id.about);
		// The menu may have no about entry, so the retitle is skipped in that case.
		if (about != null) {
			about.setTitle(context.getResources().getString(R.string.setting_title));
		}

	}


	public static void configureGrid(Context context, GridView gridView) {
		Resources r = context.getResources();
		gridView.setHorizontalSpacing(r.getDimensionPixelSize(R.dimen.grid_horizontal_spacing));
		gridView.setVerticalSpacing(r.getDimensionPixelSize(R.dimen.grid_vertical_spacing));
		gridView.setColumnWidth(r.getDimensionPixelSize(R.dimen.grid_item_size));
		// With AUTO_FIT, the grid makes as many grid_item_size columns as fit and stretches them
		// to fill any leftover width.
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		// Turning off clipping lets items scroll through the padding area instead of being cut at
		// its edge.
		gridView.setClipToPadding(false);
		gridView.setDrawSelectorOnTop(true);
		gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		gridView.setSelector(r.getDrawable(android.R.color.transparent));
		gridView.setPadding(r.getDimensionPixelSize(R.dimen.grid_left_padding), r.getDimensionPixelSize(R.dimen.grid_top_padding),
				r.getDimensionPixelSize(R.dimen.grid_right_padding), r.getDimensionPixelSize(R.dimen.grid_bottom_padding));
	}


	public static void applyTheme(Context context, TwListViewWrapper listView) {
		Resources r = context.getResources();
		listView.setDivider(new ColorDrawable(r.getColor(R.color.lightgray)));
		// A one-dp divider is converted to pixels, so its thickness follows screen density.
		listView.setDividerHeight(DateFormatUtil.dpToPx(context, 1));
		listView.setSelector(R.drawable.selector_transparent);
		listView.setDrawSelectorOnTop(true);
	}

	/**
	 * Handles menu items and actions.
	 */
	public static final boolean handleMenuItem(final Activity activity, MenuItem item) {
		final int id = item.getItemId();
		// Stays true for every recognised id; only the final else clears it.
		boolean ret = true;

		// Back
		if (id == android.R.id.home) {
			activity.finish();
		}
		// Settings
		else if (id == R.id.settings) {
			ActivityHelper.get().startPreferenceActivity(activity);
		}
		// About
		else if (id == R.id.about) {
			ActivityHelper.get().startAboutActivity(activity);
		}
		// Update
		else if (id == R.id.update) {
			AppUpdater.checkForUpdate(activity);
		}
		// Search
		else if (id == R.id.search) {
			// While ManagerUtils reports taps as blocked, the search request is dropped with no
			// dialog shown.
			if (!ManagerUtils.isTapBlocked()) {
				// show the dialog from a posted runnable
				Handler handler = new Handler();
				// The Handler is bound to the calling thread's looper, so the dialog is shown on a
				// later pass, after this menu callback has returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						SearchDialogFragment.showSearchDialogFragment(activity, new DialogCallback() {
							@Override
							public void onResult(String keyword) {
								// No activity is started for a null keyword; a non-null one is
								// passed to SearchActivity as the "keyword" extra.
								if (keyword != null) {
									Intent i = new Intent(activity, SearchActivity.class);
									i.putExtra("keyword", keyword);
									ActivityHelper.get().startActivity(activity, i, 104);
								}
							}
						});
					}
				});
			}
		}
		// Help
		else if (id == R.id.help) {
			Intent intent = IntentUtils.createHelpIntent(activity, 4);
			activity.startActivity(intent);
		} else {
			// Unknown ids report false so the caller can handle them itself.
			ret = false;
		}
		return ret;
	}
}
