package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.render.PdfUpdateListener;

import java.util.Vector;

/**
 * Follows the text extraction of a search: it stops when the search is cancelled.
 */
final class SearchCallback implements PdfUpdateListener
{
    final PDFLib pdfLib;
    final int compareType;
    final long startTime;
    final Vector results;

    SearchCallback(PDFLib pdfLib, int compareType, long startTime, Vector results)
    {
        this.pdfLib = pdfLib;
        this.compareType = compareType;
        this.startTime = startTime;
        this.results = results;
    }

    public final boolean pdfCancelled()
    {
        return pdfLib.searchCancelled;
    }

    public final void pdfUpdate(int loadType, int progress)
    {
    }
}
