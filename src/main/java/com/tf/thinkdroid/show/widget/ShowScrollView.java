package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController;

/**
 * The scroll view around the shown slide; a zoom scrolls it so the point under the fingers stays
 * put.
 */
public class ShowScrollView extends ScrollView {

	public ShowScrollView(Context context) {
		super(context);
	}

	public ShowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A new size (the first layout, a turn, a keyboard) gives the slide a new fit scale. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getContext() instanceof ShowActivity && ((ShowActivity) getContext()).getFlowController() != null) {
			ShowZoomController zoom = ((ShowActivity) getContext()).getFlowController();
			zoom.scaleState.onLayoutChanged();
			zoom.refresh();
		}
	}

	/**
	 * Scrolls to the offset after a zoom; the content is to be contentWidth by contentHeight, so
	 * the offset is kept inside it.
	 */
	public void applyZoomScroll(int x, int y, int contentWidth, int contentHeight) {
		int maxX = Math.max(0, contentWidth - getWidth());
		int maxY = Math.max(0, contentHeight - getHeight());
		scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
		invalidate();
	}
}
