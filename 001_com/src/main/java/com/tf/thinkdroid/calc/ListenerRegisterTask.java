package com.tf.thinkdroid.calc;

/**
 * Adds an orientation listener on the screen's thread.
 */
final class ListenerRegisterTask implements Runnable {

	private final CalcViewerActivity activity;
	private final OrientationChangeListener listener;

	ListenerRegisterTask(CalcViewerActivity activity, OrientationChangeListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		activity.addListener(listener);
	}
}
