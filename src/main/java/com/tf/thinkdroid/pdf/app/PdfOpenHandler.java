package com.tf.thinkdroid.pdf.app;

/**
 * Told how the opening of a document into a RenderView ends.
 */
public interface PdfOpenHandler
{
    void onOpened(PDFLib pdfLib);

    void onOpenFailed(Throwable cause);
}
