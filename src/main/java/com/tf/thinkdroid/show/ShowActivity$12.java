/*
 * Thread started by createThumbnails that saves a thumbnail for each slide from 0 to count−1 that
 * lacks one, off the UI thread.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$12 extends Thread {
	final ShowActivity owner;
	final int count;
	final ShowActivity activity;

	ShowActivity$12(ShowActivity owner, int count, ShowActivity activity) {
		super();
		this.owner = owner;
		this.count = count;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The try encloses the whole loop, so one exception also skips every remaining slide.
		try {
			for (int slideIndex = 0; slideIndex < count; ++slideIndex) {
				SlideSnapshotManager.getInstance()
						.saveThumbnailIfMissing(activity, slideIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
