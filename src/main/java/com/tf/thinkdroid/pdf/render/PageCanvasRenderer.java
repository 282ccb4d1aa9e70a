package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a page's drawables on a canvas: it holds the canvas a page is drawn on and the scale it is
 * drawn at (pixels per inch); a page drawn by PDFBox comes as one image.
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
    public final void prepare(int scale, int dpi, int x, int y, PdfRegion visible, ColorScheme colorScheme)
    {
        this.scale = scale;
        this.dpi = dpi;
        this.visible = visible;
        this.colorScheme = colorScheme;
    }

    /** The scale the page is drawn at, in pixels per inch. */
    public final int getScale()
    {
        return scale;
    }

    /** Draws the page's image, drawn at getScale(), at the page's origin. */
    public final void drawPage(Bitmap page)
    {
        canvas.drawBitmap(page, 0, 0, paint);
    }
}
