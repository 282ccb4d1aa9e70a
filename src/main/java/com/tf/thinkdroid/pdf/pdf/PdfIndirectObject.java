package com.tf.thinkdroid.pdf.pdf;

/**
 * A page object of a document as a writer writes it again: its reference, its /Contents, its page
 * number (from 1), what it takes from its document, and the entries of its dictionary.
 */
public final class PdfIndirectObject
{
    public PdfRef ref;
    public Object contents;
    public int pageNumber;
    public PdfPageInfo document = new PdfPageInfo();
    private final PDFDict dict;

    PdfIndirectObject(PdfRef ref, PDFDict dict, int pageNumber, PdfRef pagesRef)
    {
        this.ref = ref;
        this.dict = dict;
        this.pageNumber = pageNumber;
        contents = dict.lookupRaw("/Contents");
        document.pagesRef = pagesRef;
        Object sp = dict.lookup("/StructParents");
        if (sp instanceof Integer)
            document.structParents = ((Integer)sp).intValue();
        Object tabs = dict.lookup("/Tabs");
        document.tabs = tabs instanceof String ? (String)tabs : null;
    }

    /** Page pageNumber of reader, found by the catalog at node of its page tree. */
    PdfIndirectObject(PdfReader reader, int pageNumber, PdfRef ref, PDFDict dict, PageNode node)
    {
        this(ref, dict, pageNumber, dict.lookupRaw("/Parent") instanceof PdfRef ? (PdfRef)dict.lookupRaw("/Parent") : null);
    }

    public final boolean hasStructParents()
    {
        return dict.lookup("/StructParents") instanceof Integer;
    }

    public final String getLastModified()
    {
        Object value = dict.lookupRaw("/LastModified");
        return value == null ? null : value.toString();
    }

    public final int getRotation()
    {
        Object value = dict.lookup("/Rotate");
        return value instanceof Integer ? ((Integer)value).intValue() : 0;
    }

    public final Object getBoxColorInfo()
    {
        return dict.lookupRaw("/BoxColorInfo");
    }

    public final Object getGroup()
    {
        return dict.lookupRaw("/Group");
    }

    public final Object getPieceInfo()
    {
        return dict.lookupRaw("/PieceInfo");
    }

    public final Object getMetadata()
    {
        return dict.lookupRaw("/Metadata");
    }
}
