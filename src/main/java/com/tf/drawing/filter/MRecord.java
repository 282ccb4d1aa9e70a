package com.tf.drawing.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A record: its header and its data. Subclasses read their fields from the data in readData
 * and write them back in writeData; write puts out the header, with the length of the data
 * written, and then the data.
 */
public class MRecord implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private MHeader header;

    public MRecord(MHeader header) {
        this.header = header != null ? header : new MHeader();
    }

    public final MHeader getHeader() {
        return header;
    }

    public final void setHeader(MHeader header) {
        this.header = header;
    }

    public final int getType() {
        return header.getType();
    }

    public final int getRecordType() {
        return header.getType();
    }

    public final int getInstance() {
        return header.getInstance();
    }

    public final long getLength() {
        return header.getLength();
    }

    public final void setLength(long length) {
        header.setLength(length);
    }

    public final void setLength(int length) {
        header.setLength(length);
    }

    /** Reads the record's fields from its data (length bytes at offset). */
    public void readData(byte[] data, int offset, int length) {
    }

    /** Writes the record's data, without the header. */
    public void writeData(OutputStream out) {
    }

    /** The record's data as written by writeData. */
    public final byte[] getDataBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeData(out);
        return out.toByteArray();
    }

    /** Writes the header, its length set to the data written, and the data. */
    public void write(OutputStream out) throws IOException {
        byte[] data = getDataBytes();
        header.setLength(data.length);
        out.write(header.toByteArray());
        out.write(data);
    }

    /** The whole record, header and data, as bytes. */
    public final byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public Object clone() {
        try {
            MRecord copy = (MRecord) super.clone();
            copy.header = (MHeader) header.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return getClass().getSimpleName() + header;
    }
}
