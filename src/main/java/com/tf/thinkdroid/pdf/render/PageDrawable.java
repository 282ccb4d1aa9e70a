package com.tf.thinkdroid.pdf.render;

/**
 * One drawable piece of a page (PdfDocument3's: the page's image as PDFBox draws it).
 */
public interface PageDrawable
{
    void draw(PageCanvasRenderer renderer);
}
