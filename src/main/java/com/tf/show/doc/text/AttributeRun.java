package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * The attributes a range of a text had, kept so they can be put back (by undo): characters
 * from start, length of them, with a copy of their attributes.
 */
public final class AttributeRun implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int start;
    public final int length;
    public final AttributeSet attributes;

    public AttributeRun(int start, int length, AttributeSet attributes) {
        this.start = start;
        this.length = length;
        this.attributes = attributes;
    }
}
