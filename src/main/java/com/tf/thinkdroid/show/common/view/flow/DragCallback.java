package com.tf.thinkdroid.show.common.view.flow;

import android.os.Handler;
import android.os.Message;

/**
 * Starts the drag of a slide of the strip on the main thread, when the strip's handler is told
 * (a long press on a slide).
 */
final class DragCallback implements Handler.Callback {

	private final FlowSlideView view;

	DragCallback(FlowSlideView view) {
		this.view = view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		view.startSlideDrag();
		return true;
	}
}
