package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * What a PDF writer has written and not yet flushed to its file. Its position counts from the
 * start of the file: a buffer made after a flush starts at the flushed length.
 */
public final class PdfOutputBuffer2
{
    final PDFWriter writer;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream(65536);
    private final int base;

    PdfOutputBuffer2(PDFWriter writer)
    {
        this(writer, 0);
    }

    PdfOutputBuffer2(PDFWriter writer, int base)
    {
        this.writer = writer;
        this.base = base;
    }

    /**
     * Writes each char as one byte.
     */
    public final void write(String s)
    {
        int n = s.length();
        for (int i = 0; i < n; i++)
            buffer.write(s.charAt(i) & 0xff);
    }

    public final void write(byte[] b, int off, int len)
    {
        buffer.write(b, off, len);
    }

    public final void write(int b)
    {
        buffer.write(b);
    }

    public final void writeByte(int b)
    {
        buffer.write(b);
    }

    public final void writeInt(int value)
    {
        write(Integer.toString(value));
    }

    public final int getPosition()
    {
        return base + buffer.size();
    }

    public final void writeTo(OutputStream out) throws IOException
    {
        buffer.writeTo(out);
        out.flush();
    }
}
