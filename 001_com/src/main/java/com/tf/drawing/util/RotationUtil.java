package com.tf.drawing.util;

import com.tf.drawing.IShape;

import java.awt.geom.AffineTransform;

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
}
