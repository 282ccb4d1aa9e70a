/*
 * Presents a PdfObjectWriter's output as an OutputStream, so code that writes to streams puts its
 * bytes there.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.OutputStream;

/**
 * Passes a stream's bytes on to the writer's output.
 */
final class PdfObjectWriter1 extends OutputStream
{
    final PdfObjectWriter writer;

    PdfObjectWriter1(PdfObjectWriter writer)
    {
        this.writer = writer;
    }

    @Override
    public final void write(byte[] b, int off, int len)
    {
        // Forwards the slice unchanged.
        writer.output.write(b, off, len);
    }

    @Override
    public final void write(int b)
    {
        writer.output.write(b);
    }
}
