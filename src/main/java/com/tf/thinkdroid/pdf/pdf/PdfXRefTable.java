package com.tf.thinkdroid.pdf.pdf;

/**
 * The size of a document's cross-reference table: entryCount object numbers, 0 to entryCount - 1.
 */
public final class PdfXRefTable
{
    public int entryCount;

    PdfXRefTable(int entryCount)
    {
        this.entryCount = entryCount;
    }
}
