/*
 * Adapts a VirtualStream to InputStream and SeekableStream by keeping its own position and passing
 * it as the offset on each read; the position advances only by what was actually read, and -1 from
 * the source signals the end of data.
 */
package com.tf.fastole2;

import com.tf.io.SeekableStream;

import java.io.InputStream;

public final class VirtualStreamInputStream extends InputStream implements SeekableStream {
    private VirtualStream source;
    private int position;

    private long markPosition = -1;

    public VirtualStreamInputStream(VirtualStream _source) {
        super();

        this.source = _source;
        this.position = 0;
    }

    @Override
    public final int read() {
        int abyte = source.readUnsignedByte(position);
        if (abyte != -1) position += 1;

        return abyte;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) {
        int readCount = source.readBytes(this.position, bytes, offset, length);
        if (readCount != -1) position += readCount;

        return readCount;
    }

    @Override
    public final long skip(long byteCount) {
        // Moves the position without reading or checking bounds, so the full count is always
        // reported as skipped; a later read past the end returns -1.
        position += byteCount;
        return byteCount;
    }

    @Override
    public final int available() {
        // Clamped at zero so a skip beyond the end never yields a negative count.
        return Math.max(0, source.getSize() - position);
    }

    @Override
    public final void close() {
        source.release();
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final void mark(int readAheadByteCount) {
        // The read-ahead limit is ignored, so reset can return to the mark at any distance.
        this.markPosition = this.position;
    }

    @Override
    public final synchronized void reset() {
        if (this.markPosition >= 0) {
            this.position = (int)this.markPosition;
        }
    }

    @Override
    public final long getPosition() {
        return position;
    }

    @Override
    public final void setPosition(long position) {
        // Narrowed to int to match the int offsets that VirtualStream accepts.
        this.position = (int)position;
    }

    @Override
    public final int getLength() {
        return source.getSize();
    }
}
