/*
 * Fills a slide whose content is still empty for the slide loader: it maps the id to an index
 * through the document, loads that slide's content and returns the Slide. A missing model or an
 * already filled slide gives null, and cancel does nothing.
 */
package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.common.concurrent.LoadSource;
import com.tf.thinkdroid.show.doc.DocumentHolder;

/* SlideLoader에 비어 있는 슬라이드를 읽어 공급한다. */
public final class SlideProvider implements LoadSource {

    public SlideProvider(SlideViewManager manager) {
        this.manager = manager;
    }

    @Override
    public Object provide(int slideId) {
        if (manager.activity.getSlideShowModel() != null) {
            DocumentHolder doc = manager.activity.getSlideShowModel().getDocumentRef().holder;
            
            int slideIndex = doc.getSlideIndex(slideId);            
            Slide slide = doc.showDoc.getSlide(slideIndex);
            
            if (slide.empty) {
                slide.loadContent();
                return slide;
            }
        }
        
        return null;
    }

    @Override
    public void cancel(int slideId) {
        
    }
    
    final SlideViewManager manager;
}
