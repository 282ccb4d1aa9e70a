package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;

/**
 * Helpers for the shapes of slides.
 */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    /** Whether the shape holds text of a presentation. */
    public static boolean isTextShape(IShape shape) {
        return shape != null && shape.getClientTextbox() instanceof ShowClientTextbox;
    }
}
