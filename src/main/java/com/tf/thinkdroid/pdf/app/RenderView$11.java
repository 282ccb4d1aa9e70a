/*
 * Calls refreshAnnotation only when no render thread is running and renderState is not busy, and
 * also only when toolMode is 2 or the gesture handler reports work in progress.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$11 implements Runnable {
	RenderView$11(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void run() {
		if((renderView.toolMode != 2 && !renderView.gestureHandler.isInProgress()) || renderView.renderThread != null || renderView.renderState.busy)
			return;
		renderView.refreshAnnotation();
		return;
	}

	final RenderView renderView;
}
