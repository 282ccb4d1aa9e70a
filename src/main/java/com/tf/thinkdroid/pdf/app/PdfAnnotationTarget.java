package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

/**
 * Where an annotation is: page a, its rectangles b (Rect, in centipoints) and how to show it
 * c (1 at the top, 2 centred, else whole).
 */
public class PdfAnnotationTarget
{
    public int a;
    public Vector b;
    public int c;

    public PdfAnnotationTarget(int page, Vector rects, int position)
    {
        a = page;
        b = rects;
        c = position;
    }
}
