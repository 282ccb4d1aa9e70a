package com.tf.thinkdroid.pdf.blocker;

/**
 * A range of characters on a page, from start to end.
 */
public final class PageRangeQuery
{
    public int start;
    public int end;

    public PageRangeQuery(int from, int to)
    {
        start = from;
        end = to;
    }
}
