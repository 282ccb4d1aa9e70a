package com.tf.thinkdroid.pdf.pdf;

/**
 * How an image's samples map to colours: bits per component, decode ranges, colour space.
 */
public final class PdfImageColorParams
{
    public final int bitsPerComponent;
    public final Object decode;
    public final PdfColorSpace colorSpace;

    public PdfImageColorParams(int bitsPerComponent, Object decode, PdfColorSpace colorSpace)
    {
        this.bitsPerComponent = bitsPerComponent;
        this.decode = decode;
        this.colorSpace = colorSpace;
    }
}
