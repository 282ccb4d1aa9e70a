package com.tf.thinkdroid.pdf.pdf;

/**
 * What a page takes from its document and its own dictionary when it is written again: the page
 * tree it belongs to, its /StructParents key and its /Tabs order.
 */
public final class PdfPageInfo
{
    public PdfRef pagesRef;
    public int structParents;
    public String tabs;
}
