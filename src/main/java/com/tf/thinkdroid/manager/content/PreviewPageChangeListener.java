package com.tf.thinkdroid.manager.content;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the key highlight to the new page when the page turns (the first cell after a turn to the
 * right, the last after a turn to the left), then tells the listener set on the pager.
 */
final class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {

	private final RecentPreviewViewPager pager;
	private int lastPage;

	PreviewPageChangeListener(RecentPreviewViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pager.pageChangeListener != null) {
			pager.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		RecentPreviewAdapter adapter = (RecentPreviewAdapter) pager.getAdapter();
		if (adapter != null && pager.selectedIndex >= 0 && pager.hasFocus()) {
			int index = position > lastPage ? 0 : RecentPreviewAdapter.columnCount * RecentPreviewAdapter.rowCount - 1;
			while (index > 0 && !adapter.hasItem(position, index)) {
				index--;
			}
			pager.selectedIndex = index;
			View selected = adapter.getItemView(position, index);
			if (selected != null) {
				selected.setPressed(true);
			}
		}
		lastPage = position;
		if (pager.pageChangeListener != null) {
			pager.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pager.pageChangeListener != null) {
			pager.pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
