/*
 * Memory-release callback that onCreate registers with ShowMemoryManager. Releasing clears cached
 * drawing images, then recycles slide thumbnails when a snapshot manager exists.
 */
package com.tf.thinkdroid.show;

import com.tf.show.util.MemoryController;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

final class ShowActivity$1 implements MemoryController {
	final ShowActivity activity;

	ShowActivity$1(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void releaseMemory() {
		// Any exception is printed so that a failed release does not escape to the memory manager.
		try {
			DrawingImageManager.clear();
			final SlideSnapshotManager manager = SlideSnapshotManager
					.getInstance();
			if (manager != null) {
				manager.recycleThumbnails();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
