package com.tf.thinkdroid.pdf.render;

import android.graphics.Color;

/**
 * The colours pages are drawn with: a is the page background.
 */
public final class ColorScheme
{
    public int a = Color.WHITE;

    public ColorScheme()
    {
    }
}
