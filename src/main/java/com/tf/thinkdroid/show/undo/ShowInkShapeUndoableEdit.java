package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Edit to encapsulate Ink shape drawings. It just refreshes the slide when undoing/redoing.
 * 
 */
public class ShowInkShapeUndoableEdit extends SUndoableEdit {

    private Slide slide;

    public ShowInkShapeUndoableEdit(ShowActivity activity, Slide slide) {
        super(activity);
        this.slide = slide;
    }

    /**
     * refresh the slide on undo
     */
    @Override
    public final void undo() {
        // super.undo() runs first, so the refresh is skipped if it throws. That also ends any
        // running text edit before the slide is repainted.
        super.undo();
        int slideId = slide.slideId;
        activity.getSlideRenderer().invalidateSlide(slideId);
    }

    /**
     * refresh the slide on redo
     */
    @Override
    public final void redo() {
        super.redo();
        int slideId = slide.slideId;
        activity.getSlideRenderer().invalidateSlide(slideId);
    }
}
