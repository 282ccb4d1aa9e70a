package com.tf.thinkdroid.pdf.render;

/**
 * Told of the PDF engine's progress: pdfUpdate(type, progress) as a load goes on (5, 14 and 15: a
 * page has loaded; 17: its links are ready); pdfCancelled() asks whether to stop.
 */
public interface PdfUpdateListener
{
    boolean pdfCancelled();

    void pdfUpdate(int loadType, int progress);
}
