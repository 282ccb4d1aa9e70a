package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * A block of a page's layout: corners left, top, right, bottom on the page and the same in reading
 * view (readingLeft...); kind (2 an image); items (TextContainer for text).
 */
public final class PageBlock
{
    public int left, top, right, bottom;
    public int readingLeft, readingTop, readingRight, readingBottom;
    public int kind;
    public Vector items = new Vector();
}
