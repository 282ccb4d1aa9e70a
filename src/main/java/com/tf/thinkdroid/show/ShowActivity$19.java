/*
 * Runnable posted by setFlowViewVisibility after a fit-to-screen relayout, so flow positioning
 * runs after that layout pass; a null flow view is skipped.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

final class ShowActivity$19 implements Runnable {
	final ShowActivity activity;
	final FlowSlideView flowView;

	ShowActivity$19(ShowActivity activity, FlowSlideView flowSlideView) {
		this.activity = activity;
		this.flowView = flowSlideView;
	}

	@Override
	public final void run() {
		if (flowView != null) {
			flowView.setPositioning();
		}
	}
}
