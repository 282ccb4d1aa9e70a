package com.tf.thinkdroid.drawing.util;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;

/**
 * Turns the colours of the shape model into Android colours.
 */
public final class ShapeColorUtils {

    private ShapeColorUtils() {
    }

    /**
     * Returns the opaque Android colour (0xAARRGGBB) of color as shown on shape: scheme colours
     * are looked up in the shape's colour scheme. The type is that of color (kept for callers that
     * pass it with it); a null color gives black.
     */
    public static int resolveColor(MSOColor color, int colorType, IShape shape) {
        if (color == null) {
            return 0xFF000000;
        }
        return 0xFF000000 | (color.toColor(shape).getRGB() & 0xFFFFFF);
    }

    /** Returns the opaque Android colour of color as shown on shape. */
    public static int resolveColor(MSOColor color, IShape shape) {
        return resolveColor(color, color != null ? color.type : MSOColor.TYPE_RGB, shape);
    }
}
