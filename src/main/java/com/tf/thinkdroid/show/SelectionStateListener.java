package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

/**
 * Told when the shape selection changes; gives the current slide view's shape tracker the new
 * selection on the UI thread.
 */
final class SelectionStateListener implements StateChangeListener {

	final ShowEditorActivity activity;

	SelectionStateListener(ShowEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void stateChanged(StateChangeEvent event) {
		activity.runOnUiThread(new SelectionStateListener$1(this));
	}
}
