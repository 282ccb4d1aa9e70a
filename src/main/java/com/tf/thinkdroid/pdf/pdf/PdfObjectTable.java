package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * The objects a writer adds to a document, by number (items holds them in order).
 */
public final class PdfObjectTable
{
    public Vector items = new Vector();

    public final PdfIndirectObject get(int num)
    {
        for (int i = 0; i < items.size(); i++)
        {
            PdfIndirectObject obj = (PdfIndirectObject)items.get(i);
            if (obj.ref != null && obj.ref.num == num)
                return obj;
        }
        return null;
    }
}
