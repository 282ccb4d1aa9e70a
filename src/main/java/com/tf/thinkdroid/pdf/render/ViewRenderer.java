package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The view's screen settings as PDFLib sets and reads them (RenderView draws the pages itself): a
 * bitmap of the view's size (a), its zoom levels (percent * 100) for fit page (c), fit width (e), fit height (b) and fit
 * portrait (d), its background, colour filter and alignment.
 */
public final class ViewRenderer
{
    public Bitmap a;
    int backgroundColor;
    Drawable backgroundDrawable;
    int colorFilter;
    int align;
    boolean dirty;
    int fitPage = 10000;
    int fitWidth = 10000;
    int fitHeight = 10000;
    int fitPortrait = 10000;

    public ViewRenderer(int width, int height)
    {
        a = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.RGB_565);
    }

    public final int c()
    {
        return fitPage;
    }

    public final int e()
    {
        return fitWidth;
    }

    public final int b()
    {
        return fitHeight;
    }

    public final int d()
    {
        return fitPortrait;
    }

    /** The fit-page zoom level of a page. */
    public final int a(int page)
    {
        return fitPage;
    }

    public final void g(int color)
    {
        backgroundColor = color;
    }

    public final void a(Drawable drawable)
    {
        backgroundDrawable = drawable;
    }

    public final void h(int color)
    {
        colorFilter = color;
    }

    public final void f(int align)
    {
        this.align = align;
    }

    /** The view's size changed: the bitmap takes it. */
    public final void setViewSize(int width, int height)
    {
        if (width > 0 && height > 0 && (a.getWidth() != width || a.getHeight() != height))
            a = Bitmap.createBitmap(width, height, a.getConfig());
    }

    /** Marks the bitmap to be drawn again. */
    public final void b(boolean dirty)
    {
        this.dirty = dirty;
    }
}
