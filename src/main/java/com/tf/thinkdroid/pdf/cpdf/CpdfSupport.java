package com.tf.thinkdroid.pdf.cpdf;

/**
 * Whether the annotation library is there: annotations are read, added and saved through PDFBox,
 * which the program carries.
 */
public final class CpdfSupport
{
    private CpdfSupport()
    {
    }

    public static boolean isAvailable()
    {
        return true;
    }
}
