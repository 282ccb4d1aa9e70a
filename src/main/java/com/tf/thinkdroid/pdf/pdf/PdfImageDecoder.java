package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;

/**
 * Stand-in for the PDF engine's image decoder (the engine's renderer is not in this build): it
 * decodes no samples, so decodePixels refuses and a rewrite keeps such an image as it is.
 */
public final class PdfImageDecoder
{
    private final int width;
    private final int height;
    private int[] pixels;

    public PdfImageDecoder(PdfBaseObject stream, int width, int height, PdfImageColorParams params, Object mask,
            boolean inline, boolean interpolate, int maskColor, Object matte, int x, int y)
    {
        this.width = width;
        this.height = height;
    }

    public final int[] decodePixels(Object region, int w, int h, int xStep, int yStep, int x, int y)
    {
        throw new UnsupportedOperationException("image samples are not decoded by the renderer stand-in");
    }

    public final void setPixels(int[] pixels)
    {
        this.pixels = pixels;
    }

    public final Bitmap getBitmap()
    {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
