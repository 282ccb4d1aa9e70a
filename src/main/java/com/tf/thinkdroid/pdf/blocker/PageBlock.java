package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * A block of a page's layout: corners a, b, c, d on the page and m, n, o, p in reading view; g its
 * kind (2 an image); l its items (TextContainer for text).
 */
public final class PageBlock
{
    public int a, b, c, d;
    public int m, n, o, p;
    public int g;
    public Vector l = new Vector();
}
