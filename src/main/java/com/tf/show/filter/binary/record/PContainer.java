package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * A container record of a presentation (slide, notes, main master, lists): it finds what it
 * needs among its children when {@link #initialize()} runs.
 */
public class PContainer extends MContainer {
    private static final long serialVersionUID = 1L;

    public PContainer(MHeader head) {
        super(head);
    }
}
