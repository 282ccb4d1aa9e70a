package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the PDF engine's page renderer (the engine is not in this build): it holds the
 * canvas a page is drawn on and the scale it is drawn at; the page's background is all it shows.
 */
public final class PageCanvasRenderer
{
    final Canvas canvas;
    final Paint paint;
    final Bitmap bitmap;
    int scale;
    int dpi;
    PdfRegion visible;
    ColorScheme colorScheme;

    public PageCanvasRenderer(Canvas canvas, Paint paint, Bitmap bitmap)
    {
        this.canvas = canvas;
        this.paint = paint;
        this.bitmap = bitmap;
    }

    /**
     * Sets the scale (pixels per inch), the engine's units per inch, the offset, the visible part
     * of the page and the colours.
     */
    public final void a(int scale, int dpi, int x, int y, PdfRegion visible, ColorScheme colorScheme)
    {
        this.scale = scale;
        this.dpi = dpi;
        this.visible = visible;
        this.colorScheme = colorScheme;
    }
}
