package com.tf.thinkdroid.pdf.app;

/**
 * A match of a search: the query, on page, the index-th match of the page, the sentence it is in
 * and where in that sentence the match starts.
 */
public class PdfSearchResult
{
    final PDFLib pdfLib;
    public final String query;
    public final int page;
    public final int index;
    public final String context;
    public final int offset;

    PdfSearchResult(PDFLib pdfLib, String query, int page, int index, String context, int offset)
    {
        this.pdfLib = pdfLib;
        this.query = query;
        this.page = page;
        this.index = index;
        this.context = context;
        this.offset = offset;
    }
}
