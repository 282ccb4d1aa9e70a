package com.tf.thinkdroid.pdf.pdf;

/**
 * A separation colour space: one colorant, its tint mapped to an alternate space.
 */
public final class PdfSeparationColorSpace extends PdfColorSpace
{
    PdfSeparationColorSpace()
    {
        super("/Separation");
    }
}
