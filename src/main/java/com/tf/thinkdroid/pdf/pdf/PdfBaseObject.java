package com.tf.thinkdroid.pdf.pdf;

/**
 * A PDF stream object: its dictionary and its data.
 */
public abstract class PdfBaseObject
{
    protected PDFDict dict;

    protected PdfBaseObject(PDFDict dict)
    {
        this.dict = dict;
    }

    public final PDFDict getDict()
    {
        return dict;
    }

    /**
     * The stream's data, as stored in the file (still encoded by its /Filter).
     */
    public abstract PdfInputStream getData();

    /**
     * Gives the stream the dictionary it is written with.
     */
    public final PdfBaseObject withDict(PDFDict dict)
    {
        this.dict = dict;
        return this;
    }
}
