package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

/**
 * Where an annotation is: its page, its rectangles rects (Rect, in centipoints) and how to show it,
 * position (1 at the top, 2 centred, else whole).
 */
public class PdfAnnotationTarget
{
    public int page;
    public Vector rects;
    public int position;

    public PdfAnnotationTarget(int page, Vector rects, int position)
    {
        this.page = page;
        this.rects = rects;
        this.position = position;
    }
}
