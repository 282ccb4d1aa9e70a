package com.tf.show.extra.simple;

import java.util.LinkedList;
import java.util.List;

/**
 * The texts of a presentation's slides, in slide order.
 */
public class SlideTextList {

    public List entries = new LinkedList();

    public final void add(SlideTextEntry entry) {
        entries.add(entry);
    }

    /** The entry of the slide with the id, or null. */
    public final SlideTextEntry getSlide(int slideId) {
        for (Object o : entries) {
            if (((SlideTextEntry) o).slideId == slideId) {
                return (SlideTextEntry) o;
            }
        }
        return null;
    }

    /** Drops the entry of the slide with the id. */
    public final void removeSlide(int slideId) {
        SlideTextEntry entry = getSlide(slideId);
        if (entry != null) {
            entries.remove(entry);
        }
    }

    /** Sets the text of the slide with the id; a slide not listed yet is added at the end. */
    public final void setSlideText(int slideId, String text) {
        SlideTextEntry entry = getSlide(slideId);
        if (entry == null) {
            entry = new SlideTextEntry(slideId);
            entries.add(entry);
        }
        entry.text = new StringBuffer(text != null ? text : "");
    }
}
