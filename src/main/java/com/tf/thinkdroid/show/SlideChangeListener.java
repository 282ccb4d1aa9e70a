package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

/**
 * Told by the screen state when the current slide changes; updates the editor's views on the UI
 * thread.
 */
final class SlideChangeListener implements StateChangeListener {

	final ShowEditorActivity activity;

	SlideChangeListener(ShowEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void stateChanged(StateChangeEvent event) {
		activity.runOnUiThread(new SlideChangeListener$1(this, event));
	}
}
