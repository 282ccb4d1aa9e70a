package com.tf.thinkdroid.pdf.pdf;

/**
 * A document's information dictionary (/Info in its trailer): Title, Author, Subject, Keywords,
 * Creator, Producer, CreationDate, ModDate, as the writers copy it (the entries' text is
 * PdfMetadata's).
 */
public class PdfDocumentInfo extends PdfMetadata
{
    public PdfDocumentInfo()
    {
        super(null);
    }

    /**
     * The entry key ("Title"), as the document holds it; null when it has none.
     */
    public Object getInfoObject(String key)
    {
        if (document == null)
            return null;
        Object info = document.getInfo();
        return info instanceof PDFDict ? ((PDFDict)info).lookup("/" + key) : null;
    }

    /**
     * The entry key as text; null when it is missing or no string.
     */
    public String getInfo(String key)
    {
        return document == null ? null : getInfoString(key);
    }
}
