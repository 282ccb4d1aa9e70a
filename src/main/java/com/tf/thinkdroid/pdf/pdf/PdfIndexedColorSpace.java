package com.tf.thinkdroid.pdf.pdf;

/**
 * An indexed colour space: each sample picks a colour from a table.
 */
public final class PdfIndexedColorSpace extends PdfColorSpace
{
    PdfIndexedColorSpace()
    {
        super("/Indexed");
    }
}
