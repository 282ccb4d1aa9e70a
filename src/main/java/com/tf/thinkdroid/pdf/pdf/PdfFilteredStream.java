package com.tf.thinkdroid.pdf.pdf;

/**
 * Receives a stream's data piece by piece.
 */
public abstract class PdfFilteredStream
{
    public abstract void readBuffer(byte[] b);
}
