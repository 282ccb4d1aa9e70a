package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.OutlineItem;

/**
 * A bookmark of the document: a is its outline item.
 */
public class PdfBookmarkItem
{
    final PDFLib pdfLib;
    public final OutlineItem a;

    PdfBookmarkItem(PDFLib pdfLib, OutlineItem item)
    {
        this.pdfLib = pdfLib;
        a = item;
    }

    public String getTitle()
    {
        return a.getTitle();
    }

    public boolean hasChildren()
    {
        return a.hasFirstChild();
    }
}
