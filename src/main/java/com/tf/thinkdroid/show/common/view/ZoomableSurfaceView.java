package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * A view of a show screen that draws slides at a zoom scale inside a FlowViewScroller: the
 * subclass measures itself for the scale and draws the slides; this class keeps the scale, the
 * scroll state (0 idle, 1 scrolling, 2 flinging) and whether a scroll came from the keys.
 */
public abstract class ZoomableSurfaceView extends View {

	protected final ShowActivity activity;

	/** The scale the view draws at; -1 until the first layout sets it. */
	protected float scale = -1.0f;

	/** The scale that fits the slides in the view; -1 until known. */
	protected float baseScale = -1.0f;

	protected float minScale = -1.0f;

	protected float maxScale = 4.0f;

	protected int scrollState = 0;

	/** Whether the view is being scrolled by the user. */
	protected boolean scrolling = false;

	private boolean scrollByKey = false;

	private boolean zooming = false;

	public ZoomableSurfaceView(Context context, AttributeSet attributes) {
		super(context, attributes);
		this.activity = (ShowActivity) context;
	}

	/** Sets the size of the view for the scale (-1: no scale known yet). */
	protected abstract void measureWithScale(float scale);

	protected abstract void drawSlides(Canvas canvas, boolean useBitmaps);

	/** The page (slide position) in view. */
	public abstract int getCurrentPage();

	/** Scrolls to the current slide on the next layout. */
	public abstract void setPositioning();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getScroller() == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		measureWithScale(scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While zooming, the slides are drawn from their bitmaps.
		drawSlides(canvas, zooming);
	}

	/** The scroller the view is in, or null. */
	public final FlowViewScroller getScroller() {
		return getParent() instanceof FlowViewScroller ? (FlowViewScroller) getParent() : null;
	}

	public void onZoomStart() {
		zooming = true;
	}

	public void onZoomEnd() {
		zooming = false;
		invalidateSlides();
	}

	/**
	 * Multiplies the scale by the factor, kept between the fit scale and the largest; returns the
	 * new zoom level (the scale over the fit scale).
	 */
	public float applyZoom(float factor) {
		if (scale == -1.0f) {
			return 1.0f;
		}
		float next = scale * factor;
		if (minScale > 0 && next < minScale) {
			next = minScale;
		}
		if (next > maxScale) {
			next = maxScale;
		}
		scale = next;
		requestLayout();
		return baseScale > 0 ? scale / baseScale : 1.0f;
	}

	public void onScrollStateChanged(int state) {
		scrollState = state;
		scrolling = state != 0;
	}

	/** Scrolls the scroller the view is in by the distances. */
	public void onScrollBy(int x, int y) {
		FlowViewScroller scroller = getScroller();
		if (scroller != null) {
			scroller.scrollBy(x, y);
		}
	}

	public final boolean isScrollIdle() {
		return scrollState == 0;
	}

	public final boolean isScrollByKey() {
		return scrollByKey;
	}

	public final void setScrollByKey(boolean byKey) {
		scrollByKey = byKey;
	}

	/** Drops what was drawn, so the next draw renders the slides again. */
	public void invalidateSlides() {
		invalidate();
	}

	/** Draws the view again on the UI thread. */
	public final void requestRedraw() {
		postInvalidate();
	}
}
