package com.tf.thinkdroid.pdf.render;

/**
 * A page's size in the units asked for: a the width, b the height.
 */
public final class PageSize
{
    public int a;
    public int b;

    public PageSize(int width, int height)
    {
        a = width;
        b = height;
    }
}
