package com.tf.thinkdroid.pdf.pdf;

/**
 * Looks at each object a PdfObjectWriter rewrites and may give another in its place:
 * collectSMask sees every stream while the objects are gathered, the transform methods each
 * object as it is written.
 */
public abstract class PdfObjectFilter
{
    public abstract PDFDict transformDict(PDFDict dict);

    public abstract PdfArray transformArray(PdfArray array);

    public abstract PdfBaseObject transformStream(int objNum, int genNum, PdfBaseObject stream);

    public abstract void collectSMask(PdfBaseObject stream);
}
