/*
 * Compares two cross-reference entries by object number alone, so sorting a list with it puts the
 * entries in ascending object-number order.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Comparator;

/**
 * Orders cross-reference entries by object number.
 */
final class XRefEntryComparator implements Comparator
{
    final PDFWriter writer;

    XRefEntryComparator(PDFWriter writer, byte unused)
    {
        this.writer = writer;
    }

    public final int compare(Object a, Object b)
    {
        return ((XRefEntry)a).num - ((XRefEntry)b).num;
    }
}
