package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.FillPainter;

import java.awt.Rectangle;

/**
 * Paints a slide's background fill: the background shape it painted last (source) and the
 * picture it keeps of it (cache).
 */
public final class BackgroundFillPainter {
    public IShape source;
    public Bitmap cache;

    /** Fills bounds (pixels) with the fill of background; white when it has none. */
    public final void paint(Canvas canvas, IShape background, Rectangle bounds) {
        source = background;
        FillPainter.fillBackground(canvas, bounds, background, false, null);
    }
}
