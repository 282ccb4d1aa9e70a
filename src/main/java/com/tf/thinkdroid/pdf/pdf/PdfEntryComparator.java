/*
 * Compares cross-reference entries by object number alone, ignoring their generation and offset.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Comparator;

/**
 * Orders cross-reference entries by object number.
 */
final class PdfEntryComparator implements Comparator
{
    final ObjWriter writer;

    PdfEntryComparator(ObjWriter writer)
    {
        this.writer = writer;
    }

    public final int compare(Object a, Object b)
    {
        // Entry 3 against entry 7 gives -4, so entry 3 sorts first.
        return ((XRefEntry)a).num - ((XRefEntry)b).num;
    }
}
