/*
 * Places a rectangle inside a reference rectangle using RatioBounds fractions, computing in
 * doubles and rounding out to ints only in getRectangle.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Bounds given as a rectangle relative to another one (the page, the group), in fractions.
 */
public class RelativeBounds extends ShapeBounds {

    private static final long serialVersionUID = 1L;

    /**
     * Both are kept as the passed objects, not copies, so later edits to their fields change every
     * later result.
     */
    private final Rectangle2D reference;
    private final RatioBounds ratio;

    public RelativeBounds(Rectangle2D reference, RatioBounds ratio) {
        this.reference = reference;
        this.ratio = ratio;
    }

    /**
     * The shape is not used. Reference (100,200,400,300) with fractions 0.25, 0.5, 0.75, 1 gives x
     * 200, y 350, width 200, height 150.
     */
    public final Rectangle2D toRectangle2D(IShape shape) {
        double x = reference.getX() + ratio.left * reference.getWidth();
        double y = reference.getY() + ratio.top * reference.getHeight();
        return new Rectangle2D.Double(x, y, (ratio.right - ratio.left) * reference.getWidth(),
                (ratio.bottom - ratio.top) * reference.getHeight());
    }

    /** The same as {@link #getRectangle(IShape)}. */
    public final Rectangle calculateBounds(IShape shape) {
        return getRectangle(shape);
    }

    /**
     * getBounds returns the smallest integer Rectangle that encloses the double one.
     */
    public Rectangle getRectangle(IShape shape) {
        return toRectangle2D(shape).getBounds();
    }
}
