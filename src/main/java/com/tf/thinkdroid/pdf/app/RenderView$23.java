/*
 * Turns pen hover flings into fixed scroll steps of 25. isMoreScroll reports whether the view can
 * still scroll in the fling's direction, and onFling calls scrollDelta in that same direction.
 * Both do nothing while docState.pageIndex is true.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

final class RenderView$23 implements SamsungUtils.SPenHoverFlingListener {
	RenderView$23(RenderView renderView) {
		this.renderView = renderView;
	}

	// Only pure horizontal or pure vertical flings are checked.
	public final boolean isMoreScroll(float dx, float dy) {
		boolean temp = false;
		if((renderView.docState != null && renderView.docState.pageIndex)) {
			temp = false;
		} else if(dx == 0.0F) {
			// Signs are inverted: a positive dy checks -25 and a negative dy checks +25. For
			// example, dx 0 and dy 3 gives canScrollVertically(-25). A fling with both deltas at
			// zero returns false.
			if(dy > 0.0F)
				temp = renderView.canScrollVertically(-25);
			else if(dy < 0.0F)
				temp = renderView.canScrollVertically(25);
		} else if(dy == 0.0F) {
			if(dx > 0.0F)
				temp = renderView.canScrollHorizontally(-25);
			else if(dx < 0.0F)
				temp = renderView.canScrollHorizontally(25);
		}

		return temp;
	}

	public final void onFling(float dx, float dy) {
		if((renderView.docState == null || !renderView.docState.pageIndex)) {
			if(dx == 0.0F) {
				// Uses the same sign rule and the same diagonal exclusion as isMoreScroll, so a
				// fling is only performed in a direction that isMoreScroll would have checked.
				if(dy > 0.0F)
					renderView.scrollDelta(0, -25, 5);
				else if(dy < 0.0F)
					renderView.scrollDelta(0, 25, 5);
			} else if(dy == 0.0F) {
				if(dx > 0.0F)
					renderView.scrollDelta(-25, 0, 5);
				else if(dx < 0.0F)
					renderView.scrollDelta(25, 0, 5);
			}
		}
	}

	final RenderView renderView;
}
