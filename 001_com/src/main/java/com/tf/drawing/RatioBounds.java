package com.tf.drawing;

/**
 * A rectangle given by its edges as fractions (0 to 1) of another rectangle: the visible part of
 * a cropped picture, or a tile rectangle.
 */
public class RatioBounds extends Bounds {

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
