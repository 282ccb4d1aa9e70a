/*
 * Runnable posted by changeFirstSlideView. In flow mode it relayouts and redraws the flow view;
 * otherwise it gives focus to the zoom controller's scroll view.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$2 implements Runnable {
	final ShowActivity activity;

	ShowActivity$2(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ShowLog.debug(" [ShowActivity] changeFirstSlideView :: drawSurfaceviewImmediately ");
		if (activity.getFlowState().flowMode) {
			activity.getFlowSlideView().requestLayout();
			activity.getFlowSlideView().refreshAll();
		} else {
			activity.getFlowController().getScrollView().requestFocus();
		}
	}
}
