package com.tf.thinkdroid.drawing.view;

import android.graphics.Paint;

/**
 * Paints for drawing shapes.
 */
public final class PaintUtils {

    private PaintUtils() {
    }

    /** A new anti-aliased paint. */
    public static Paint createPaint() {
        return FillPainter.createPaint();
    }
}
