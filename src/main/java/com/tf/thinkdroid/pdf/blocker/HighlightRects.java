package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * Regions of a page to highlight (a: PdfRegion items) and what they are: h the kind (1 plain,
 * 3 a link annotation with its link g, 4 linked text with its URI f).
 */
public final class HighlightRects
{
    public Vector a;
    public Object g;
    public int h;
    public String f;

    public HighlightRects(Vector regions, int kind)
    {
        a = regions;
        h = kind;
    }
}
