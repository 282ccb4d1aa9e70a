package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * A PDF array. Its items are what the reader makes of PDF objects: names as "/Name" strings,
 * Integer, Float, Boolean, PdfString, PdfRef, PdfArray, PDFDict; the null object is held as null.
 */
public final class PdfArray extends Vector
{
    private static final long serialVersionUID = 1L;

    private PdfReader xref;

    public PdfArray(PdfReader xref)
    {
        super();
        this.xref = xref;
    }

    /**
     * The item at index, an indirect one fetched from the document.
     */
    public final Object lookup(int index)
    {
        if (index < 0 || index >= size())
            return null;
        Object obj = get(index);
        if (obj instanceof PdfRef && xref != null)
            obj = xref.fetch((PdfRef)obj);
        return obj;
    }

    /**
     * The item at index as it stands (a reference is not fetched); null past the end.
     */
    public final Object getRaw(int index)
    {
        return index < 0 || index >= size() ? null : get(index);
    }

    public final String serialize(Integer[] list)
    {
        StringBuffer msg = new StringBuffer();
        msg.append('[');
        for (int i = 0; i < size(); i++)
        {
            if (i > 0)
                msg.append(' ');
            Object item = get(i);
            if (item instanceof PdfArray)
                msg.append(((PdfArray)item).serialize(list));
            else if (item instanceof PDFDict)
                msg.append(((PDFDict)item).serialize(list));
            else if (item instanceof PdfRef)
                msg.append(((PdfRef)item).serialize(list));
            else if (item instanceof String && ((String)item).startsWith("/"))
                msg.append(((String)item).replaceAll(" ", "#20"));
            else
                msg.append(item);
        }
        msg.append(']');
        return msg.toString();
    }

    @Override
    public synchronized String toString()
    {
        return serialize(null);
    }
}
