/*
 * Runnable posted by showSlideView while the zoom controller still awaits layout; it refreshes the
 * controller once that message runs.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$3 implements Runnable {
	final ShowActivity activity;

	ShowActivity$3(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.getFlowController().refresh();
	}
}
