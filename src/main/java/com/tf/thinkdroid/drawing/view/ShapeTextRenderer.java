package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;

import com.tf.drawing.IShape;

/**
 * Draws the text of a shape. The drawing layer knows only shapes; each program (the slides, the
 * sheets) gives its own text drawer, which lays the shape's text box out in its own text model.
 */
public interface ShapeTextRenderer {

    /** Draws the text of shape into a box of width by height pixels at the canvas origin. */
    void drawShape(Canvas canvas, IShape shape, float width, float height);

    /** The same as {@link #drawShape}. */
    default void drawText(Canvas canvas, IShape shape, float width, float height) {
        drawShape(canvas, shape, width, height);
    }
}
