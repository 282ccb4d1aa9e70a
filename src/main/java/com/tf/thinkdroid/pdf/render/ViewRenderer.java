package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The view's screen settings as PDFLib sets and reads them (RenderView draws the pages itself): a
 * bitmap of the view's size, its zoom levels (percent * 100) for fit page, fit width, fit height and fit
 * portrait, its background, colour filter and alignment.
 */
public final class ViewRenderer
{
    public Bitmap bitmap;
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
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.RGB_565);
    }

    public final int getFitPageZoom()
    {
        return fitPage;
    }

    public final int getFitWidthZoom()
    {
        return fitWidth;
    }

    public final int getFitHeightZoom()
    {
        return fitHeight;
    }

    public final int getFitPortraitZoom()
    {
        return fitPortrait;
    }

    /** The fit-page zoom level of a page. */
    public final int getFitPageZoom(int page)
    {
        return fitPage;
    }

    public final void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    public final void setBackgroundDrawable(Drawable drawable)
    {
        backgroundDrawable = drawable;
    }

    public final void setColorFilter(int color)
    {
        colorFilter = color;
    }

    public final void setAlign(int align)
    {
        this.align = align;
    }

    /** The view's size changed: the bitmap takes it. */
    public final void setViewSize(int width, int height)
    {
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height))
            bitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
    }

    /** Marks the bitmap to be drawn again. */
    public final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }
}
