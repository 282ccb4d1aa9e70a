package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.DepthContent.DepthContentLayout;

/**
 * TabBar content overlay layout
 */
final class TabBarContentOverlay extends RTLSupportRelativeLayout {
	
	final TabBarContent content;
	
	private int touchSlop = -1;
	
	View child = null;
	private float downX = 0;
	private float downY = 0;
	private boolean dragging = false;
	
	/**
	 * Constructor
	 */
	public TabBarContentOverlay(TabBarContent content, Context context) {
		super(context);
		this.content = content;
		// A pointer must move more than this many pixels on either axis before the gesture counts
		// as a drag.
		touchSlop = getResources().getDimensionPixelSize(R.dimen.min_scroll_dist);
	}
	
	/**
	 * Get depth content
	 */
	public DepthContentLayout getDepthContent() {
		if(child != null && child instanceof DepthContentLayout) {
			return (DepthContentLayout)child;
		}
		return null;
	}

	@Override
	public void addView(View child) {
		LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Only the most recently added view is tracked, and it drives both getDepthContent and the
		// touch hit test.
		this.child = child;
		super.addView(child, params);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Child edges are relative to this layout, the same coordinate space as e.getX and e.getY.
		// Points exactly on an edge count as outside, and with no child every touch goes to the
		// tabs.
		float x = e.getX();
		float y = e.getY();

		// if the touch point is outside of the child bounds, dispatch the event to the tabs.
		if(child == null || x <= child.getLeft() || x >= child.getRight() || y <= child.getTop() || y >= child.getBottom()) {
			switch(e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = e.getX();
					downY = e.getY();
					// dispatch the event to the tabs.
					content.depthLayout.getTabsView().dispatchTouchEvent(e);
					break;
					
				case MotionEvent.ACTION_MOVE:
					float moveX = e.getX();
					float moveY = e.getY();
					// The test is strictly greater than touchSlop, so a move of exactly touchSlop
					// pixels still ends as a tap.
					if(Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
						dragging = true;
					}
					// dispatch the event to the tabs.
					content.depthLayout.getTabsView().dispatchTouchEvent(e);
					break;
					
				case MotionEvent.ACTION_UP:
					if(dragging) {
						// dispatch the event to the tabs.
						content.depthLayout.getTabsView().dispatchTouchEvent(e);
					} else {
						// a tap outside the child without dragging switches the tab
						content.depthLayout.switchTab(content.depthLayout.getTabCount(), false);
					}
					// Reset so the next gesture starts as a tap.
					dragging = false;
					break;
					
				default:
					// Other actions, such as cancel, get the default RelativeLayout handling.
					return super.onTouchEvent(e);
			}
			// consume the handled events
			return true;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void removeAllViews() {
		// Dropping child makes getDepthContent return null.
		child = null;
		super.removeAllViews();
	}

	@Override
	public void removeView(View view) {
		child = null;
		super.removeView(view);
	}
}
