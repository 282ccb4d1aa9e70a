package com.tf.thinkdroid.pdf.render;

/**
 * A point on a page, in the engine's units (300 per inch).
 */
public final class PdfPoint
{
    public int a;
    public int b;

    public PdfPoint(int x, int y)
    {
        a = x;
        b = y;
    }
}
