package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * The pages of a document: items holds each page's dictionary, in page order, refs its reference;
 * pages is the same list under the name the page queries use.
 */
public final class PdfPageTree
{
    public final Vector items = new Vector();
    public final Vector pages = items;
    public Vector refs = new Vector();

    /** The page numbered page (from 1). */
    public final PdfPage getPage(int page)
    {
        return new PdfPage((PDFDict)items.get(page - 1));
    }
}
