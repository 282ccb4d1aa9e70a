package com.tf.drawing.filter;

import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A binary record: its header and its data. Atoms hold data, containers hold records.
 */
public abstract class MRecord implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private MHeader header;

    protected MRecord(MHeader header) {
        this.header = header != null ? header : new MHeader();
    }

    public final MHeader getHeader() {
        return header;
    }

    public final void setHeader(MHeader header) {
        this.header = header;
    }

    public final int getRecordType() {
        return header.getType();
    }

    /** Same as {@link #getRecordType()}. */
    public final int getType() {
        return header.getType();
    }

    public final long getLength() {
        return header.getLength();
    }

    public final void setLength(long length) {
        header.setLength(length);
    }

    public final void setVersionAndInstance(int version, int instance) {
        header.setVersion(version);
        header.setInstance(instance);
    }

    /**
     * Writes the data of the record, without its header.
     */
    public abstract void writeData(OutputStream out) throws IOException;

    /**
     * Returns the data of the record as written by {@link #writeData(OutputStream)}.
     */
    public final byte[] toDataBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeData(out);
        return out.toByteArray();
    }

    /**
     * Writes the header, with the length of the data, and the data.
     */
    public void write(OutputStream out) throws IOException {
        byte[] data = toDataBytes();
        header.setLength(data.length);
        BinaryWriter.writeUInt2(out, header.getOptions());
        BinaryWriter.writeUInt2(out, header.getType());
        BinaryWriter.writeUInt4(out, data.length);
        out.write(data);
    }

    public void dispose() {
    }

    @Override
    public Object clone() {
        try {
            MRecord copy = (MRecord) super.clone();
            copy.header = (MHeader) header.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MRecord && header.equals(((MRecord) obj).header);
    }

    @Override
    public int hashCode() {
        return header.hashCode();
    }
}
