/*
 * Collects the cross-reference entries that a PDFWriter will emit and counts how many of them name
 * objects beyond the source file's original table.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

public class PDFWriter$XRefEntryList extends Vector
{
    private static final long serialVersionUID = 1L;

    final PDFWriter owner;
    private int numNewObjects;
    private int numXRefEntries;

    PDFWriter$XRefEntryList(PDFWriter writer, int numXRefEntries)
    {
        super();
        this.owner = writer;
        this.numXRefEntries = numXRefEntries;
    }

    final int getNewObjectCount()
    {
        return this.numNewObjects;
    }

    public final void addEntry(XRefEntry entry)
    {
        super.addElement(entry);
        // numXRefEntries is the source table's entry count, so with 50 entries any object numbered
        // 50 or higher counts as new; PDFWriter adds this count to the trailer /Size.
        if(entry.num >= this.numXRefEntries)
            ++this.numNewObjects;
    }
}
