package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Where a shape's text goes: a rectangle in the shape's coordinate space, given by four operands
 * (left, top, right, bottom) that may depend on the shape's adjust values and formulas.
 */
public class TextboxRect implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The whole shape. */
    public static final TextboxRect FULL = new TextboxRect(null);

    private final Argument[] edges;

    /** edges: left, top, right, bottom; null for the whole coordinate space. */
    public TextboxRect(Argument[] edges) {
        this.edges = edges;
    }

    public final Argument[] getEdges() {
        return edges;
    }

    /** The text rectangle of shape drawn in bounds. */
    public Rectangle computeBounds(IShape shape, Rectangle bounds) {
        if (edges == null || edges.length < 4) {
            return new Rectangle(bounds);
        }
        CoordinateSpace cs = shape.getCoordinateSpace();
        java.awt.geom.Rectangle2D box = cs.getViewBox();
        double sx = box.getWidth() == 0 ? 1 : bounds.width / box.getWidth();
        double sy = box.getHeight() == 0 ? 1 : bounds.height / box.getHeight();
        double l = edges[0].getValue(shape), t = edges[1].getValue(shape);
        double r = edges[2].getValue(shape), b = edges[3].getValue(shape);
        int x1 = bounds.x + (int) Math.round((l - box.getX()) * sx);
        int y1 = bounds.y + (int) Math.round((t - box.getY()) * sy);
        int x2 = bounds.x + (int) Math.round((r - box.getX()) * sx);
        int y2 = bounds.y + (int) Math.round((b - box.getY()) * sy);
        return new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public final Rectangle calculateBounds(IShape shape, Rectangle bounds) {
        return computeBounds(shape, bounds);
    }

    public final Rectangle getBounds(IShape shape, Rectangle bounds) {
        return computeBounds(shape, bounds);
    }

    public final Rectangle getRectangle(IShape shape, Rectangle bounds) {
        return computeBounds(shape, bounds);
    }

    /**
     * The text box of shape drawn in bounds; with rotated, a shape turned on its side gets the box
     * of its turned bounds (width and height swapped about the centre), as its text is laid out.
     */
    public final Rectangle computeRect(IShape shape, Rectangle bounds, boolean rotated) {
        if (rotated && com.tf.drawing.util.RotationUtil.isSwapped(shape.getRotation())) {
            Rectangle turned = new Rectangle(bounds);
            com.tf.drawing.util.RotationUtil.swap(turned);
            return computeBounds(shape, turned);
        }
        return computeBounds(shape, bounds);
    }

    /**
     * The text box of a shape inside groups, given the shape's bounds on the page (worked out as
     * for a shape on its own, from those bounds).
     */
    public final Rectangle getGroupBounds(IShape shape, Rectangle pageBounds) {
        return computeBounds(shape, pageBounds);
    }

    /** The same as {@link #getGroupBounds}. */
    public final Rectangle getGroupedBounds(IShape shape, Rectangle pageBounds) {
        return getGroupBounds(shape, pageBounds);
    }

    public final Rectangle calculate(IShape shape, Rectangle bounds) {
        return computeBounds(shape, bounds);
    }
}
