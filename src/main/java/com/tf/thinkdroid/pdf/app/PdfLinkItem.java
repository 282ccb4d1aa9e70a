package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

/**
 * A link found on a page: where it goes ("goto:N" for page N, else a URI) and the rectangles it
 * covers on the page bitmap.
 */
public class PdfLinkItem
{
    final PDFLib pdfLib;
    public final String target;
    public final Vector rects;

    PdfLinkItem(PDFLib pdfLib, String target, Vector rects)
    {
        this.pdfLib = pdfLib;
        this.target = target;
        this.rects = rects;
    }
}
