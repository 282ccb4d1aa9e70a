package com.tf.thinkdroid.pdf.pdf;

import java.io.File;

/**
 * What the engine needs before it draws: PDFBox keeps the list of the machine's fonts it found
 * in a cache file, which goes to the temporary directory unless a place is set already.
 */
public final class PdfEnvironment
{
    private PdfEnvironment()
    {
    }

    public static void init()
    {
        if (System.getProperty("pdfbox.fontcache") == null)
            System.setProperty("pdfbox.fontcache", new File(System.getProperty("java.io.tmpdir")).getAbsolutePath());
    }
}
