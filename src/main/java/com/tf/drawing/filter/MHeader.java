package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * The 8-byte header of an Office drawing (and PowerPoint) record: version (4 bits), instance
 * (12 bits), record type (16 bits) and the length of the data that follows (32 bits), little
 * endian. A version of 0xF marks a container, whose data are other records.
 */
public class MHeader implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Bytes a header takes. */
    public static final int SIZE = 8;

    private int version;
    private int instance;
    private int type;
    private long length;

    public MHeader() {
    }

    /** From the options word (version in the low 4 bits, instance above). */
    public MHeader(int options, int type, long length) {
        setOptions(options);
        this.type = type;
        this.length = length;
    }

    public MHeader(int version, int instance, int type, long length) {
        this.version = version & 0xF;
        this.instance = instance & 0xFFF;
        this.type = type;
        this.length = length;
    }

    /** Reads a header from data at offset. */
    public static MHeader read(byte[] data, int offset) {
        int options = MsoRecordUtils.readUShort(data, offset);
        int type = MsoRecordUtils.readUShort(data, offset + 2);
        long length = MsoRecordUtils.readUInt(data, offset + 4);
        return new MHeader(options, type, length);
    }

    /** The header as its 8 bytes. */
    public final byte[] toByteArray() {
        byte[] b = new byte[SIZE];
        MsoRecordUtils.putShort(b, 0, getOptions());
        MsoRecordUtils.putShort(b, 2, type);
        MsoRecordUtils.putInt(b, 4, (int) length);
        return b;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int version) {
        this.version = version & 0xF;
    }

    public final int getInstance() {
        return instance;
    }

    public final void setInstance(int instance) {
        this.instance = instance & 0xFFF;
    }

    public final int getOptions() {
        return instance << 4 | version;
    }

    public final void setOptions(int options) {
        this.version = options & 0xF;
        this.instance = (options >> 4) & 0xFFF;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final boolean isContainer() {
        return version == 0xF;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return "MHeader[type=0x" + Integer.toHexString(type) + ", ver=" + version + ", inst="
                + instance + ", len=" + length + "]";
    }
}
