package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * An object to iterate over the outline (table of contents) tree
 */
final class OutlineRoot
{
    Vector items = null;

    /**
     * Create
     */
    OutlineRoot(Object obj, PdfReader reader) {
        // A non-dictionary leaves items null rather than empty.
        if(obj instanceof PDFDict)
            items = OutlineItem.readSiblings(((PDFDict)obj).lookupRaw("/First"), ((PDFDict)obj).lookupRaw("/Last"), reader);
    }
}
