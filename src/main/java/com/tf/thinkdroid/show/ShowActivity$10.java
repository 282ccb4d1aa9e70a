/*
 * Background task started by startBackgroundLoad: it rebuilds the find data, then starts the
 * search when the launch intent gave a search key.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$10 implements Runnable {
	final ShowActivity activity;

	ShowActivity$10(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.updateImageState();
		if (activity.searchKey != null) {
			activity.onSearchStarted();
		}
	}
}
