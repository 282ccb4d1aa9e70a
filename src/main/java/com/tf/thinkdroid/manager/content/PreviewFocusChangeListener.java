package com.tf.thinkdroid.manager.content;

import android.view.View;

/**
 * Highlights the first cell of the page when the pager gains focus and clears the highlight when
 * it loses it, then tells the listener set on the pager.
 */
final class PreviewFocusChangeListener implements View.OnFocusChangeListener {

	private final RecentPreviewViewPager pager;

	PreviewFocusChangeListener(RecentPreviewViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		RecentPreviewAdapter adapter = (RecentPreviewAdapter) pager.getAdapter();
		if (adapter != null) {
			int page = pager.getCurrentItem();
			if (hasFocus) {
				if (pager.selectedIndex < 0 && adapter.hasItem(page, 0)) {
					pager.selectedIndex = 0;
				}
			}
			View selected = pager.selectedIndex >= 0 ? adapter.getItemView(page, pager.selectedIndex) : null;
			if (selected != null) {
				selected.setPressed(hasFocus);
			}
			if (!hasFocus) {
				pager.selectedIndex = -1;
			}
		}
		if (pager.focusChangeListener != null) {
			pager.focusChangeListener.onFocusChange(v, hasFocus);
		}
	}
}
