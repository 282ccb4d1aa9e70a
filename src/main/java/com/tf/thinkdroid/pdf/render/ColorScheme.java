package com.tf.thinkdroid.pdf.render;

import android.graphics.Color;

/**
 * The colours pages are drawn with: a is the page background, b the colour black is drawn in
 * (the text). White on black is the page as the file draws it.
 */
public final class ColorScheme
{
    public int a = Color.WHITE;
    public int b = Color.BLACK;

    public ColorScheme()
    {
    }

    public ColorScheme(int background, int text)
    {
        a = background;
        b = text;
    }

    /** Whether pages are drawn in their own colours. */
    public final boolean isPlain()
    {
        return a == Color.WHITE && b == Color.BLACK;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof ColorScheme && ((ColorScheme)obj).a == a && ((ColorScheme)obj).b == b;
    }

    @Override
    public int hashCode()
    {
        return a * 31 + b;
    }
}
