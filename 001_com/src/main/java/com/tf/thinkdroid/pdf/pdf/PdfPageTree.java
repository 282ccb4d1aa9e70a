package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * The pages of a document: items holds each page's dictionary, in page order, refs its reference.
 */
public final class PdfPageTree
{
    public Vector items = new Vector();
    public Vector refs = new Vector();
}
