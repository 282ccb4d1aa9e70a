/*
 * Click handler for the find bar's replace toggle. It flips the replace row, focuses the replace
 * keyword field when the row had been GONE, and then moves the slide container down to clear the
 * bar.
 */
package com.tf.thinkdroid.show;

import android.view.View;

final class ShowActivity$15 implements View.OnClickListener {
	final ShowActivity activity;

	ShowActivity$15(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean needFocusChange;
		if (activity.finderView.getReplaceBar().getVisibility() == View.GONE) {
			needFocusChange = true;
		} else {
			activity.finderView.hideReplace();
			needFocusChange = false;
		}
		activity.finderView.toggleReplace();
		if (needFocusChange) {
			activity.finderView.setReplaceKeyWordFocus();
		}

		int top = (int) activity.getResources().getDimension(R.dimen.trn_tool_bar_top);
		// Phones in portrait with the replace row visible get a larger top margin. For example,
		// top 10, bar height 20 and replace height 15 give 10*2 + (int)(80 + 30) = 130. In every
		// other case the margin is just top.
		int margin = !activity.largeScreen && activity.isPortrait && activity.finderView.isReplaceVisible()
				? top * 2 + (int) (4.0F * activity.getResources().getDimension(R.dimen.trn_tool_bar_height)
						+ 2.0F * activity.getResources().getDimension(R.dimen.replace_height))
				: top;
		activity.setSlideMargins(0, margin, 0, 0);
	}
}
