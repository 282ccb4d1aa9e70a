package com.tf.thinkdroid.pdf.app;

/**
 * A match of a search: the query a, on page b, the c-th match of the page, the sentence it is in
 * and where in that sentence the match starts.
 */
public class PdfSearchResult
{
    final PDFLib pdfLib;
    public final String a;
    public final int b;
    public final int c;
    public final String context;
    public final int offset;

    PdfSearchResult(PDFLib pdfLib, String query, int page, int index, String context, int offset)
    {
        this.pdfLib = pdfLib;
        a = query;
        b = page;
        c = index;
        this.context = context;
        this.offset = offset;
    }
}
