package com.tf.thinkdroid.pdf.render;

import android.graphics.Rect;

/**
 * A rectangle on a page, in the engine's units (300 per inch): a, b its origin, c, d its width and
 * height.
 */
public final class PdfRegion
{
    public int a;
    public int b;
    public int c;
    public int d;

    public PdfRegion()
    {
    }

    public PdfRegion(int x, int y, int width, int height)
    {
        a = x;
        b = y;
        c = width;
        d = height;
    }

    public final Rect toRect()
    {
        return new Rect(a, b, a + c, b + d);
    }
}
