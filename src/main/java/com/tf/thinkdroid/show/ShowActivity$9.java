/*
 * Layout listener that onCreate adds to the window's decor view; it re-anchors the find popup
 * after each layout change.
 */
package com.tf.thinkdroid.show;

import android.os.Handler;
import android.view.View;

import com.tf.thinkdroid.common.widget.FinderView;

final class ShowActivity$9 implements View.OnLayoutChangeListener {
	final ShowActivity activity;

	ShowActivity$9(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		FinderView finder = activity.getFinderView();
		// Nothing happens unless a finder exists with a popup that is showing and an anchor view.
		if (finder == null || finder.getPopup() == null || finder.getPopup().isShowing() == false
				|| finder.getAnchor() == null) {
			return;
		}
		// The update waits 100 ms. new Handler() binds to the looper of the calling thread, which
		// is the UI thread for layout callbacks.
		new Handler().postDelayed(new ShowActivity$9$1(this, finder), 100L);
	}
}
