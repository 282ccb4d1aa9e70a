package com.tf.common.util;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Makes and releases the paths the drawing code works on.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** A new path holding the outline of shape. */
    public static GeneralPath createPath(Shape shape) {
        return new GeneralPath(shape);
    }

    /** Lets go of a path no longer used. */
    public static void release(GeneralPath path) {
        if (path != null) {
            path.reset();
        }
    }
}
