/*
 * Base for stream objects whose data is read in order from a movable position. Subclasses supply
 * positioning and reading, and writeTo and read copy the whole data through an 8192-byte buffer,
 * rewinding before and after so the next reader starts at the beginning.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The data of a stream object, read from its start.
 */
public abstract class PdfInputStream extends PdfBaseObject
{
    protected PdfInputStream(PDFDict hdr)
    {
        super(hdr);
    }

    abstract int getStart();

    abstract int getLength();

    public abstract int read(byte[] buf, int start, int length);

    abstract PdfBaseObject subStream(int start, boolean hasLength, int length, PDFDict hdr);

    public abstract void reset();

    abstract void skip(int amount);

    abstract void seek(int newPos, int adviceToEOF);

    abstract int readByte();

    abstract int peekByte();

    public abstract void close();

    abstract int getPosition();

    @Override
    public final PdfInputStream getData()
    {
        return this;
    }

    /**
     * Writes the whole data, from its start, to out.
     */
    public final void writeTo(OutputStream out)
    {
        // Rewinds first, so a partly read stream is still copied whole.
        reset();
        byte[] buf = new byte[8192];
        int n;
        try
        {
            // Stops at the first read that returns zero or less.
            while ((n = read(buf, 0, buf.length)) > 0)
                out.write(buf, 0, n);
        }
        catch (IOException e)
        {
            // The write's IOException becomes unchecked, since this method declares none.
            throw new IllegalStateException(e);
        }
        reset();
    }

    /**
     * Hands the whole data, from its start, to the reader in pieces.
     */
    public final void read(PdfFilteredStream reader)
    {
        reset();
        byte[] buf = new byte[8192];
        int n;
        while ((n = read(buf, 0, buf.length)) > 0)
        {
            // Each piece is a fresh copy because buf is reused by the next read, so the reader may
            // keep it.
            byte[] piece = new byte[n];
            System.arraycopy(buf, 0, piece, 0, n);
            reader.readBuffer(piece);
        }
        reset();
    }
}
