package com.tf.thinkdroid.pdf.pdf;

/**
 * Create a stream from a sub-region of a byte array
 * This should be used internally only
 */
public final class ByteArrayStream extends PdfInputStream
{
    byte[] data;
    int offset;
    int length;
    /**
     * end is exclusive and is clamped to the buffer. length keeps the requested value, so
     * getLength can exceed what is readable.
     */
    int end;
    int pos;

    /**
     * Create a stream
     */
    public ByteArrayStream(byte[] buf, int offset, int length, PDFDict hdr)
    {
        super(hdr);
        data = buf;
        this.offset = offset;
        this.length = length;
        end = this.offset + this.length;
        // Clamping keeps reads inside the array. A 100-byte buffer with offset 90 and length 20
        // gives end 100 while length stays 20.
        if(this.offset > data.length)
            this.offset = data.length;
        if(end > data.length)
            end = data.length;
        pos = this.offset;
    }

    /**
     * Return the offset of the stream in the buffer
     */
    @Override
    final int getStart()
    {
        return offset;
    }

    /**
     * Return the length of the stream within the buffer
     */
    @Override
    final int getLength()
    {
        return length;
    }

    /**
     * Read an array of bytes from the stream
     */
    @Override
    public final int read(byte[] userBuf, int start, int length)
    {
        int actual = 0;
        if(pos < end)
        {
            actual = Math.min(length, end - pos);
            System.arraycopy(data, pos, userBuf, start, actual);
            pos += actual;
        }
        // -1 means end of data. A request for 0 bytes returns 0 even at the end.
        if(actual <= 0 && length != 0)
            actual = -1;
        return actual;
    }

    /**
     * Create a new substream of the stream based on its header
     */
    @Override
    final PdfBaseObject subStream(int start, boolean hasLength, int length, PDFDict hdr)
    {
        int realLen = 0;
        // start is an absolute buffer index. The substream is cut at this stream's end: offset 10,
        // length 50, start 40, length 30 gives realLen 20.
        if(!hasLength || start + length > offset + this.length)
            realLen = offset + this.length - start;
        else
            realLen = length;
        return new ByteArrayStream(data, start, realLen, hdr);
    }

    /**
     * Reset the stream to its beginning
     */
    @Override
    public final void reset()
    {
        pos = offset;
    }

    /**
     * Remove data from the beginning of the stream
     */
    @Override
    final void skip(int amount)
    {
        // Moves the start forward and shrinks length. end is unchanged, and the read position
        // restarts at the new start.
        offset += amount;
        length -= amount;
        pos = offset;
    }

    /**
     * Set the current read position for the stream
     */
    @Override
    final void seek(int newPos, int adviceToEOF)
    {
        // A non-negative adviceToEOF makes newPos an absolute buffer index. Otherwise newPos
        // counts back from the end. Either way the result is clamped to [offset, offset + length].
        if(adviceToEOF >= 0)
            // Position from the beginning of the stream
            pos = newPos;
        else
            // Position from the end of the stream
            pos = offset + length - newPos;
        if(pos < offset)
            // Can't go off the beginning
            pos = offset;
        else if(pos > offset + length)
            // Can't go off the end
            pos = offset + length;
    }

    /**
     * Read a byte from the stream
     */
    @Override
    final int readByte()
    {
        return pos >= end ? -1 : (data[pos++] & 0xff);
    }

    /**
     * Read the next byte from the stream without changing the position
     */
    @Override
    final int peekByte()
    {
        return pos >= end ? -1 : (data[pos] & 0xff);
    }

    /**
     * Close the stream
     */
    @Override
    public final void close()
    {
    }

    /**
     * Return the read position of the stream
     */
    @Override
    final int getPosition()
    {
        // This is an index into data, not relative to offset.
        return pos;
    }

    /**
     * Return the stream as a byte buffer
     */
    final byte[] toByteArray()
    {
        // The bytes are copied, so the returned array is independent of data.
        int count = Math.max(0, Math.min(length, end - offset));
        byte[] buf = new byte[count];
        System.arraycopy(data, offset, buf, 0, count);
        return buf;
    }
}
