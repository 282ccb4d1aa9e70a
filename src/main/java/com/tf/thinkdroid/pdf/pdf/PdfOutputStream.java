package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What an ObjWriter appends to a document, held until it is written to the file. size() counts
 * from the given start, so offsets continue across flushes.
 */
public final class PdfOutputStream
{
    final ObjWriter writer;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream(65536);
    public final DataOutputStream dataOut = new DataOutputStream(buffer);
    private final int start;

    public PdfOutputStream(ObjWriter writer)
    {
        this(writer, 0);
    }

    public PdfOutputStream(ObjWriter writer, int start)
    {
        this.writer = writer;
        this.start = start;
    }

    public final int size()
    {
        return start + dataOut.size();
    }

    /** Writes each char as one byte. */
    public final void writeString(String s) throws IOException
    {
        dataOut.writeBytes(s);
    }

    public final void writeNumber(int value) throws IOException
    {
        dataOut.writeBytes(Integer.toString(value));
    }

    public final void writeInt(int value) throws IOException
    {
        dataOut.writeBytes(Integer.toString(value));
    }

    public final void writeByte(int b) throws IOException
    {
        dataOut.write(b);
    }

    public final void writeBytes(byte[] data) throws IOException
    {
        dataOut.write(data);
    }
}
