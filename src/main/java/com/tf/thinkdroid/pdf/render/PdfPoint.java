package com.tf.thinkdroid.pdf.render;

/**
 * A point on a page, in the engine's units (300 per inch).
 */
public final class PdfPoint
{
    public int x;
    public int y;

    public PdfPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
