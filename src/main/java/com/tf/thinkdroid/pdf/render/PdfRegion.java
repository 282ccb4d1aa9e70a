package com.tf.thinkdroid.pdf.render;

import android.graphics.Rect;

/**
 * A rectangle on a page, in the engine's units (300 per inch): x, y its origin and its width and height.
 */
public final class PdfRegion
{
    public int x;
    public int y;
    public int width;
    public int height;

    public PdfRegion()
    {
    }

    public PdfRegion(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final Rect toRect()
    {
        return new Rect(x, y, x + width, y + height);
    }
}
