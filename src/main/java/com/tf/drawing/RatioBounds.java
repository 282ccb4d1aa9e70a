package com.tf.drawing;

import java.awt.Rectangle;

/**
 * A rectangle given by its edges as fractions (0 to 1) of another rectangle: the visible part of
 * a cropped picture, or a tile rectangle.
 */
public class RatioBounds extends ShapeBounds {

    private static final long serialVersionUID = 1L;

    /** The whole rectangle. */
    public static final RatioBounds FULL = new RatioBounds(0, 0, 1, 1);
    /** What a picture shows when not cropped: all of it. */
    public static final RatioBounds DEFAULT = FULL;

    public double left;
    public double top;
    public double right;
    public double bottom;

    public RatioBounds() {
    }

    public RatioBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** The part of the rectangle of shape these fractions give. */
    public Rectangle getRectangle(IShape shape) {
        Rectangle r = shape.getBounds().getRectangle(shape);
        return apply(r);
    }

    /** The part of r these fractions give. */
    public final Rectangle apply(Rectangle r) {
        int x1 = r.x + (int) Math.round(left * r.width);
        int y1 = r.y + (int) Math.round(top * r.height);
        int x2 = r.x + (int) Math.round(right * r.width);
        int y2 = r.y + (int) Math.round(bottom * r.height);
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RatioBounds)) {
            return false;
        }
        RatioBounds o = (RatioBounds) obj;
        return left == o.left && top == o.top && right == o.right && bottom == o.bottom;
    }

    public int hashCode() {
        return Double.hashCode(left) ^ Double.hashCode(top) * 3 ^ Double.hashCode(right) * 7
                ^ Double.hashCode(bottom) * 11;
    }

    public String toString() {
        return "RatioBounds[" + left + "," + top + "," + right + "," + bottom + "]";
    }
}
