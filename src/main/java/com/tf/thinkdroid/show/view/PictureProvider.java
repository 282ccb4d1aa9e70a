/*
 * Renders one slide into a pooled SlidePicture for the picture loader, using the slide's existing
 * SlideView and the session's scale. It returns null when there is no model, no view or no pooled
 * picture, or when the render fails; in that last case the picture goes back to the pool. For
 * animated or editing slides, a second picture drawn by the secondary renderer is stored in
 * preparedPictures, while provide returns the primary picture. cancel marks the view's renderer as
 * canceled.
 */
package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.common.concurrent.LoadSource;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * This renders a slide to a picture.
 */
public final class PictureProvider implements LoadSource {

    public PictureProvider(SlideViewManager manager) {
        this.manager = manager;
    }

    @Override
    public Object provide(int slideId) {
        if (manager.activity.getSlideShowModel() == null) 
            return null;
        SlideView sv = (SlideView) manager.getSlideViews().get(slideId);
        if ( sv == null ) {
            return null;
        } else {
            
            // Any cached picture for this id is evicted and its bitmap returned before a fresh one
            // is recorded.
            if (manager.pictureLoader.get(slideId) != null) {
                // force erase
                manager.refreshPicture(slideId,  true);
            }
            
            SlideBitmapStorage sbs = manager.activity.getSlideShowSession();
            SlidePicture sp = sbs.obtainSlideView(sv.getSlide().getSizeType());
            if (sp != null) {
                SlideRenderer r = sv.getRenderer();
                Slide slide = sv.getSlide();
                float scale = sbs.getScale();
                // drawSlidePicture gives false for a null slide, for a picture without a buffer
                // canvas, or for a render that throws.
                boolean rendered = manager.drawSlidePicture(slide, r, scale, sp);
                // Recording ends whether or not rendering succeeded.
                sp.endRecording();
                
                if (rendered) {
                    // 추가 렌더러로 한 번 더 그린 그림을 준비해 둔다.
                    if (slide.isAnimated() || sv.isEditing()) {
                        SlidePicture secondary = sbs.obtainSlideView(sv.getSlide().getSizeType());
                        // If the pool has no second picture, only the primary one is kept.
                        if (secondary != null) {
                        r = sv.getSecondaryRenderer();
                        boolean secondaryRendered = manager.drawSlidePicture(slide, r, scale, secondary);
                        secondary.endRecording();
                        if (secondaryRendered) {
                           manager.pictureLoader.preparedPictures.put(slideId, secondary);
                        } else {
                            sbs.returnSlideView(secondary);
                        }
                        }
                    }
                } else {
                    sbs.returnSlideView(sp);
                    sp = null;
                }
            } else {
                sp = null;
            }
            return sp;
        }
    }

    @Override
    public void cancel(int slideId) {
        // Id -1 is ignored, and only the primary renderer is flagged.
        if (slideId != -1) {
            SlideView sv;
            synchronized (manager.slideViews) {
                sv = (SlideView) manager.slideViews.get(slideId);
            }
            if ( sv != null) {
                sv.getRenderer().setCanceled(true);
            }
        }
    }
    
    final SlideViewManager manager;
}
