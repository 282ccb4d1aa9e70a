package com.tf.thinkdroid.pdf.pdf;

/**
 * A node of the page tree as the catalog walks it: its dictionary and the node above it (null for
 * the top).
 */
final class PageNode
{
    final PageNode parent;
    final PDFDict dict;

    PageNode(PageNode parent, PDFDict dict)
    {
        this.parent = parent;
        this.dict = dict;
    }
}
