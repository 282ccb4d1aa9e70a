/*
 * Recomputes the popup's maximum height whenever the activity's decor view changes height, then
 * re-applies the depth layout's size. Each layout pass compares the decor height with the shared
 * windowHeight. Only on a change does it store the new height, derive maxHeight and call
 * updateLayoutParams.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/** listens for changes to the window decorview */
final class TabBarContent$2 implements View.OnLayoutChangeListener {

	final TabBarContent content;

	TabBarContent$2(TabBarContent content) {
		this.content = content;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

		int newWindowHeight = ((Activity) content.context).getWindow().getDecorView().getHeight();

		// Layout passes that keep the same height, such as a width-only change, are ignored, so
		// params are not rebuilt on every pass.
		if (TabBarContent.windowHeight != newWindowHeight) {

			TabBarContent.windowHeight = newWindowHeight;

			// do updates
			Activity activity = (Activity) content.context;
			View contentView = activity.getWindow().getDecorView();

			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int actionBarHeight = 0;
			if (activity.getActionBar().isShowing()) {
				actionBarHeight = activity.getActionBar().getHeight();
			}

			int topLayoutMargin = content.depthLayout.resources
					.getDimensionPixelSize(R.dimen.spopup_top_layout_margin);

			// Example: a decor height of 1920, a shown action bar of 168 and a margin of 48 give
			// maxHeight 1704; a hidden action bar counts as 0.
			TabBarContent.maxHeight = contentView.getHeight() - actionBarHeight - topLayoutMargin;
			TabBarContent$TabBarContentNDepthContentLayout layout = content.depthLayout;
			content.context.getResources().getConfiguration();
			layout.updateLayoutParams();
		}

	}
}
