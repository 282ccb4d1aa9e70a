package com.tf.thinkdroid.pdf.render;

/**
 * A page's size in the units asked for.
 */
public final class PageSize
{
    public int width;
    public int height;

    public PageSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
