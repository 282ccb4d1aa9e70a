/*
 * Receives finished slide pictures from the background picture loader and hands them to
 * SlideViewManager. A picture already cached for the slide is evicted first, then the new one is
 * stored. The redraw is posted to the activity's handler so that listeners run on that thread.
 */
package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.common.concurrent.LoadResultListener;

/* PictureLoader 와 SlideViewManager 의 중재 */
final class PictureLoadCallback implements LoadResultListener {

    PictureLoadCallback(SlideViewManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onResult(final int slideId, Object result) {
        final SlidePicture sp = (SlidePicture) result;

        // Evicting the old picture also returns its rasterized bitmap, so no stale bitmap outlives
        // the replacement.
        if (manager.pictureLoader.get(slideId) != null) {
            // force erase
            manager.refreshPicture(slideId, true);
        }

        final int index = manager.activity.getSlideShowModel().getDocumentRef().holder.getSlideIndex(slideId);
        manager.pictureLoader.pictures.put(slideId, sp);

		// this is like postInvalidate()
        manager.activity.postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.notifyDrawableChanged(1, slideId);
                    // Thumbnails are recycled only for slides at index 3 or later.
                    if (index >= 3) { 
                        SlideSnapshotManager ssm = SlideSnapshotManager.getInstance();
                        if (ssm != null)
                            ssm.recycleThumbnails();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(Throwable error) {
        if (error != null)
            error.printStackTrace();
    }
    
    final SlideViewManager manager;
}
