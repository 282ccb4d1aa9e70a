package com.tf.drawing.util;

import com.tf.drawing.IShape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Transforms for a shape's flips and rotation.
 */
public final class RotationUtil {

    private RotationUtil() {
    }

    /** The mirroring of shape's flips about (cx, cy). */
    public static AffineTransform createFlipTransform(IShape shape, double cx, double cy) {
        AffineTransform t = new AffineTransform();
        t.translate(cx, cy);
        t.scale(shape.isFlipH() ? -1 : 1, shape.isFlipV() ? -1 : 1);
        t.translate(-cx, -cy);
        return t;
    }

    /** The rotation of shape about (cx, cy). */
    public static AffineTransform createRotateTransform(IShape shape, double cx, double cy) {
        return AffineTransform.getRotateInstance(Math.toRadians(shape.getRotation()), cx, cy);
    }

    /**
     * Whether a shape turned by degrees stands on its side, so that its bounds are stored with
     * width and height swapped: a turn between 45 and 135 degrees, or between 225 and 315.
     */
    public static boolean isSwapped(double degrees) {
        double d = degrees % 360;
        if (d < 0) {
            d += 360;
        }
        return (d >= 45 && d < 135) || (d >= 225 && d < 315);
    }

    /** The same as {@link #isSwapped(double)}. */
    public static boolean isSideways(double degrees) {
        return isSwapped(degrees);
    }

    /** The same as {@link #isSwapped(double)}. */
    public static boolean isVertical(double degrees) {
        return isSwapped(degrees);
    }

    /** The same as {@link #swap(Rectangle2D)}. */
    public static void swapSize(Rectangle2D rect) {
        swap(rect);
    }

    /** Swaps width and height of rect about its centre. */
    public static void swap(Rectangle2D rect) {
        double cx = rect.getCenterX();
        double cy = rect.getCenterY();
        double w = rect.getHeight();
        double h = rect.getWidth();
        rect.setRect(cx - w / 2, cy - h / 2, w, h);
    }
}
