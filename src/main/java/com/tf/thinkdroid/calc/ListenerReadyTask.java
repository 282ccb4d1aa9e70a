package com.tf.thinkdroid.calc;

/**
 * Run on the screen's thread once the listeners of the first loaded sheet are ready: the first
 * view is set up.
 */
final class ListenerReadyTask implements Runnable {

	private final CalcViewerActivity activity;

	ListenerReadyTask(CalcViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initFirstView();
	}
}
