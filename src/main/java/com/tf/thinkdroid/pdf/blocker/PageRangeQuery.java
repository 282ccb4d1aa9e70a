package com.tf.thinkdroid.pdf.blocker;

/**
 * A range of characters on a page, from a to b.
 */
public final class PageRangeQuery
{
    public int a;
    public int b;

    public PageRangeQuery(int from, int to)
    {
        a = from;
        b = to;
    }
}
