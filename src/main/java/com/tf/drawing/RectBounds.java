package com.tf.drawing;

import java.awt.Rectangle;

/**
 * Bounds that are a rectangle of the drawing.
 */
public abstract class RectBounds extends ShapeBounds {

    private static final long serialVersionUID = 1L;

    /** The rectangle shape takes. */
    /** The same as {@link #getRectangle(IShape)}. */
    public final Rectangle toRectangle(IShape shape) {
        return getRectangle(shape);
    }

    public Rectangle getBounds(IShape shape) {
        return getRectangle(shape);
    }
}
