package com.tf.drawing;

import java.awt.Color;
import java.io.Serializable;

/**
 * A color of a drawing (minimal: an RGB color, the members the presentation model calls).
 */
public class MSOColor implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Color color;

    public MSOColor(Color color) {
        this.color = color;
    }

    /**
     * Returns the color as it shows on the given shape.
     */
    public Color toColor(IShape shape) {
        return color;
    }
}
