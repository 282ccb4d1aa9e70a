package com.tf.thinkdroid.pdf.render;

/**
 * Stand-in for the PDF engine's record of where the view is to go (not in this build): a kind of
 * target, a point on the page and a page.
 */
public final class ViewLocation
{
    public int kind;
    public PdfPoint point;
    public int page;

    public final void set(int kind, PdfPoint point, int page)
    {
        this.kind = kind;
        this.point = point;
        this.page = page;
    }
}
