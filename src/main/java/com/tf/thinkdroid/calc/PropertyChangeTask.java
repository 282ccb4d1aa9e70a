package com.tf.thinkdroid.calc;

import java.beans.PropertyChangeEvent;

/**
 * Hands a change raised off the screen's thread to the screen on its thread.
 */
final class PropertyChangeTask implements Runnable {

	private final CalcViewerActivity activity;
	private final PropertyChangeEvent event;

	PropertyChangeTask(CalcViewerActivity activity, PropertyChangeEvent event) {
		this.activity = activity;
		this.event = event;
	}

	@Override
	public void run() {
		activity.propertyChange(event);
	}
}
