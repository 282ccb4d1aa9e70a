package com.tf.thinkdroid.pdf.pdf;

/**
 * Thrown when a strict rewrite finds no image in the document that it can recompress.
 */
public class BitmapImageCompressWriter$NoneCompressableException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BitmapImageCompressWriter$NoneCompressableException(BitmapImageCompressWriter writer)
    {
        super("No image to compress");
    }
}
