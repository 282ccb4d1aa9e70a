package com.tf.show.filter.binary.ex;

import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.BinaryTagData;

/**
 * Makes the animation records of a slide for its ___PPT10 tag (time nodes, their hash, the
 * build list) from the slide's timing. Writing the timing tree in the binary format's time node
 * records is not done yet: a slide's animations are not written (null), and the slide keeps
 * only its transition.
 */
public class SlideTimingBuilder {

    private final Slide slide;

    public SlideTimingBuilder(Slide slide) {
        this.slide = slide;
    }

    /** The records of the slide's animations, or null when there are none to write. */
    public BinaryTagData build() {
        return null;
    }
}
