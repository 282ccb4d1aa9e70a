package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.awt.Dimension;

/**
 * Scrolls the slide strip (FlowSlideView) of a show screen. In fit mode the strip's width is the
 * scroller's; the strip sets the size it needs through setFlowSlideViewWidth/Height. The scroll
 * tracker tells the strip when scrolling starts and stops (scroll states 1 and 0).
 */
public class FlowViewScroller extends ScrollView {

	/** Tells the strip of the scroll state; paused while text is edited. */
	public final class ScrollTracker implements Runnable {
		private boolean paused;

		private int lastY = -1;

		public final void pause() {
			paused = true;
		}

		public final void resume() {
			paused = false;
			lastY = -1;
			removeCallbacks(this);
			postDelayed(this, 100);
		}

		/** Checks every 100 ms whether the scrolling stopped. */
		public final void run() {
			ZoomableSurfaceView view = getFlowView();
			if (paused || view == null) {
				return;
			}
			int y = getScrollY();
			if (y == lastY) {
				view.onScrollStateChanged(0);
				return;
			}
			lastY = y;
			postDelayed(this, 100);
		}
	}

	public final ScrollTracker scrollTracker = new ScrollTracker();

	/** Whether the scroller is on screen. */
	public boolean shown = true;

	private boolean fitMode = true;

	private int flowWidth = 0;

	private int flowHeight = 0;

	/** 0: scrolling vertically (slides one under another), 1: horizontally. */
	private int scrollMode = 0;

	public FlowViewScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final ZoomableSurfaceView getFlowView() {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		return child instanceof ZoomableSurfaceView ? (ZoomableSurfaceView) child : null;
	}

	public final void show() {
		shown = true;
		setVisibility(View.VISIBLE);
	}

	public final void hide() {
		shown = false;
		setVisibility(View.GONE);
	}

	public final boolean isFitMode() {
		return fitMode;
	}

	public final void setFitMode(boolean fit) {
		fitMode = fit;
	}

	/** Lays the strip out again at the width of the scroller, from its top. */
	public final void fitToScreen() {
		fitMode = true;
		scrollTo(0, 0);
		ZoomableSurfaceView view = getFlowView();
		if (view != null) {
			view.requestLayout();
		}
	}

	public final int getScrollMode() {
		return scrollMode;
	}

	public final void setScrollMode(int mode) {
		scrollMode = mode;
	}

	public final void setFlowSlideViewWidth(int width) {
		flowWidth = width;
	}

	public final void setFlowSlideViewHeight(int height) {
		flowHeight = height;
	}

	public final Dimension getFlowSlideViewSize() {
		return new Dimension(flowWidth, flowHeight);
	}

	/** The height of the strip. */
	public final int getContentHeight() {
		return flowHeight;
	}

	/** Scrolls to the point at once, without animating. */
	public final void jumpTo(int x, int y) {
		scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		ZoomableSurfaceView view = getFlowView();
		if (view != null && view.scrollState == 0) {
			view.onScrollStateChanged(1);
			scrollTracker.resume();
		}
	}
}
