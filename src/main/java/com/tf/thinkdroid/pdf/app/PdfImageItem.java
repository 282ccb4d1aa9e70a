package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

/**
 * An image of a page: its index among the page's images and where it is on the screen.
 */
public class PdfImageItem
{
    final PDFLib pdfLib;
    public final int page;
    public final int index;
    public final Rect rect;

    PdfImageItem(PDFLib pdfLib, int page, int index, Rect rect)
    {
        this.pdfLib = pdfLib;
        this.page = page;
        this.index = index;
        this.rect = rect;
    }
}
