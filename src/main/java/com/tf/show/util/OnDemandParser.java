package com.tf.show.util;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;

/**
 * A parser that reads masters, layouts and slides of an open document when they are needed.
 */
public interface OnDemandParser {

    /** Entry types: a master, a layout, a slide. */
    int MASTER = 1;
    int LAYOUT = 2;
    int SLIDE = 3;

    /**
     * Reads the master, layout or slide with the given id if it is not read yet.
     * @return whether it is read
     */
    boolean parseEntry(int type, int persistId);

    /** Reads every master and layout not read yet. */
    boolean parseEmptyMastersAndLayouts();

    boolean parseEmptyMaster(Master master);

    boolean parseEmptyLayout(Layout layout);

    /** Whether the slide (master, layout) is read. */
    boolean hasContent(Slide slide);

    /** Returns the layout of the slide with the given id. */
    Layout layoutForSlideId(int slideId);
}
