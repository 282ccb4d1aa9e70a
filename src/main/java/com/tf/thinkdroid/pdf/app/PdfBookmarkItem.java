package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.OutlineItem;

/**
 * A bookmark of the document: item is its outline item.
 */
public class PdfBookmarkItem
{
    final PDFLib pdfLib;
    public final OutlineItem item;

    PdfBookmarkItem(PDFLib pdfLib, OutlineItem item)
    {
        this.pdfLib = pdfLib;
        this.item = item;
    }

    public String getTitle()
    {
        return item.getTitle();
    }

    public boolean hasChildren()
    {
        return item.hasFirstChild();
    }
}
