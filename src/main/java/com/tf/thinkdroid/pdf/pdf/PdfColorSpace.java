package com.tf.thinkdroid.pdf.pdf;

/**
 * An image's colour space, as its /ColorSpace names it: a name ("/DeviceRGB") or an array whose
 * first item names the family ("/Indexed", "/Separation", ...).
 */
public class PdfColorSpace
{
    public final String family;

    PdfColorSpace(String family)
    {
        this.family = family;
    }

    public static PdfColorSpace parse(Object obj)
    {
        Object family = obj;
        if (obj instanceof PdfArray && ((PdfArray)obj).size() > 0)
            family = ((PdfArray)obj).lookup(0);
        if (!(family instanceof String))
            return null;
        if (family == "/Indexed" || family == "/I")
            return new PdfIndexedColorSpace();
        if (family == "/Separation")
            return new PdfSeparationColorSpace();
        return new PdfColorSpace((String)family);
    }
}
