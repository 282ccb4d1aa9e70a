package com.tf.thinkdroid.pdf.render;

import android.graphics.Color;

/**
 * The colours pages are drawn with: background is the page background, text the colour black is
 * drawn in (the text). White on black is the page as the file draws it.
 */
public final class ColorScheme
{
    public int background = Color.WHITE;
    public int text = Color.BLACK;

    public ColorScheme()
    {
    }

    public ColorScheme(int background, int text)
    {
        this.background = background;
        this.text = text;
    }

    /** Whether pages are drawn in their own colours. */
    public final boolean isPlain()
    {
        return background == Color.WHITE && text == Color.BLACK;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof ColorScheme && ((ColorScheme)obj).background == background && ((ColorScheme)obj).text == text;
    }

    @Override
    public int hashCode()
    {
        return background * 31 + text;
    }
}
