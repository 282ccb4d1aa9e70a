package com.tf.drawing;

import java.awt.Rectangle;

/**
 * Base of the kinds of bounds a shape has: absolute, relative to its group, or anchored by the
 * program that holds the drawing.
 */
public abstract class ShapeBounds implements IBounds {

    private static final long serialVersionUID = 1L;

    /** The rectangle shape takes, in the units of the drawing. */
    public abstract Rectangle getRectangle(IShape shape);

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
