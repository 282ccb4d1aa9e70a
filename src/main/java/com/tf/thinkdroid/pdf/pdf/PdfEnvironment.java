package com.tf.thinkdroid.pdf.pdf;

/**
 * What the engine needs before it draws: PDFBox draws pages with the JDK's imaging, which is to
 * run without a display (headless) unless the program set otherwise.
 */
public final class PdfEnvironment
{
    private PdfEnvironment()
    {
    }

    public static void init()
    {
        if (System.getProperty("java.awt.headless") == null)
            System.setProperty("java.awt.headless", "true");
    }
}
