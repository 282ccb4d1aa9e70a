/*
 * Receives parsed slides from the background slide loader and, on the activity's handler, starts a
 * picture load for each one or redraws it if a picture already exists.
 */
package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.common.concurrent.LoadResultListener;

final class SlideLoadCallback implements LoadResultListener {

    SlideLoadCallback(SlideViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(final int slideId, Object result) 
    {
        Slide tempslideinfo = (Slide)result;
        // A null result means the slide is not ready, and nothing is posted.
        if (tempslideinfo!= null) { // if the slide is null, it is not ready.
            final SlideViewManager mgr = this.manager;
            manager.activity.postToHandler(new Runnable() {
                @Override
                public void run() {
                     // Returns the cached picture, or null after queueing a picture load, which
                     // reports back later through PictureLoadCallback.
                     SlidePicture picture = mgr.getOrCreatePicture(slideId, false);
                     if (picture!= null) {

                         if (mgr.activity.getSlideShowModel() == null)
                             return;
                        
                         mgr.notifyDrawableChanged(1, slideId);
                            
                     }
                }
            });
        }
    }

    @Override
    public void onError(Throwable error) {
        if (error != null)
            error.printStackTrace();
    }
    
    final SlideViewManager manager;

}
