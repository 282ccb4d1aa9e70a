/*
 * Shows one selectable icon per page of a ViewPager and keeps the current page's icon selected.
 * setViewPager makes the indicator the pager's page-change listener and builds the icons. Page
 * changes then reach onPageSelected, which moves the selection. Every callback passes the event on
 * to the listener set with setOnPageChangeListener, because the pager holds only the indicator as
 * its listener. notifyDataSetChanged must be called again when the adapter's page count changes.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;

/**
 * A row of one icon a page of a ViewPager, the current page's icon selected.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager pager) {
		// Setting the same pager again returns early, so the icons are not rebuilt.
		if (viewPager == pager) {
			return;
		}
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Makes one icon a page again, after the pager's adapter changed. */
	public void notifyDataSetChanged() {
		removeAllViews();
		// With no pager or no adapter the count is 0 and the row stays empty.
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(R.drawable.page_indicator_icon);
			addView(icon);
		}
		setCurrentItem(viewPager == null ? 0 : viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		selectedIndex = item;
		for (int i = 0; i < getChildCount(); i++) {
			// An item outside 0 to count-1 leaves every icon unselected.
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
