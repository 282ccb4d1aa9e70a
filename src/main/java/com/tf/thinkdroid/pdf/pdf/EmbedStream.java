/*
 * Presents bytes as a stream that is read through a StreamFilter when one is given, or straight
 * from a source object otherwise, optionally capped at a byte count. Every read goes to the filter
 * whenever it is non-null. Otherwise the limited flag and the remaining counter bound how many
 * source bytes are handed out, and remaining drops by each byte or block read. Start queries,
 * substreams and repositioning throw InternalException, and close and reset do nothing.
 */
package com.tf.thinkdroid.pdf.pdf;

final class EmbedStream extends PdfInputStream
{

    EmbedStream(PdfBaseObject source, StreamFilter filter, PDFDict dict, boolean limited, int remaining)
    {
        super(null);
        this.source = source;
        this.filter = filter;
        this.limited = limited;
        this.remaining = remaining;
    }

    @Override
    final int getStart2() //getStart()
    {
        throw new InternalException("called getStart() on EmbedStream");
    }

    @Override
    public final int read(byte buffer[], int offset, int length)
    {
        // code counts the bytes copied from the filter. It becomes -1 only when the filter ends
        // before any byte was copied, so a partial read returns its count and the next call
        // returns -1.
        int code = 0;
        if(filter != null)
        {
            while(code < length)
            {
                int c = filter.readByte();
                if(c == -1)
                {
                    if(code == 0)
                        code = -1;
                    break;
                }
                buffer[offset] = (byte)c;
                code++;
                offset++;
            }
        } 
        else
        {
            // In limited mode a read never requests more than remains, e.g. remaining 10 and length 64
            // reads 10.
            if(limited && remaining < length)
                length = remaining;
            // This is checked after trimming: with remaining 0, length is first cut to 0, and this
            // line then reports end of stream instead of reading zero bytes.
            if(limited && remaining == 0)
                return -1;
            code = source.read(buffer, offset, length);
            // Only a positive count is subtracted, so a -1 from the source leaves remaining
            // unchanged.
            if(code > 0)
                remaining -= code;
        }
        return code;
    }

    @Override
    final PdfBaseObject makeSubStream2(int i, boolean flag, int j, PDFDict dict)
    {
        throw new InternalException("called makeSubStream() on EmbedStream");
    }

    @Override
    public final void close()
    {
    }

    @Override
    final void moveStart2(int i) //moveStart()
    {
        throw new InternalException("called moveStart() on EmbedStream");
    }

    @Override
    final void setPosition(int i, int j) // setPos()
    {
        throw new InternalException("called setPos() on EmbedStream");
    }

    @Override
    final int readByte()
    {
        int i;
        if(filter != null)
            i = filter.readByte();
        else
        if(limited && remaining == 0)
            i = -1;
        else
        {
            // remaining is decremented on every unfiltered byte, limited or not; it is only
            // consulted when limited is set.
            remaining--;
            i = source.readByte();
        }
        return i;
    }

    @Override
    final int getPosition()
    {
        int i;
        // Once a limited stream is used up, the position is reported as -1 rather than the source
        // position.
        if(filter != null)
            i = filter.getPosition();
        else
        if(limited && remaining == 0)
            i = -1;
        else
            i = source.getPosition();
        return i;
    }

    @Override
    public final void reset()
    {
    }

    @Override
    final int available()
    {
        int i;
        // The count comes from the filter or the source and is not bounded by remaining.
        if(filter != null)
            i = filter.available();
        else
            i = source.available();
        return i;
    }

    private PdfBaseObject source;

    private StreamFilter filter;

    private boolean limited;

    private int remaining;
}
