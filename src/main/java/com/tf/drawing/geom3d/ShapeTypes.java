package com.tf.drawing.geom3d;

/**
 * Which shape types can be made solid: those with a geometry of their own.
 */
public final class ShapeTypes {

    private ShapeTypes() {
    }

    public static boolean isSupported(int shapeType) {
        return shapeType > 0 && shapeType != 202 && shapeType != 201;
    }
}
