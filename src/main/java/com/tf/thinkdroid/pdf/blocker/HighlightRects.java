package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * Regions of a page to highlight (regions: PdfRegion items) and what they are: kind (1 plain,
 * 3 a link annotation with its link, 4 linked text with its URI uri).
 */
public final class HighlightRects
{
    public Vector regions;
    public Object link;
    public int kind;
    public String uri;

    public HighlightRects(Vector regions, int kind)
    {
        this.regions = regions;
        this.kind = kind;
    }
}
