package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * The 8-byte header of a binary drawing or presentation record: version (4 bits) and instance
 * (12 bits) packed into the options word, the record type and the length of the data that
 * follows. Version 0xF marks a container.
 */
public class MHeader implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public static final int SIZE = 8;

    private int version;
    private int instance;
    private int type;
    private long length;

    public MHeader() {
    }

    public MHeader(int instance, int type, long length) {
        this(0, instance, type, length);
    }

    public MHeader(int version, int instance, int type, long length) {
        this.version = version;
        this.instance = instance;
        this.type = type;
        this.length = length;
    }

    /**
     * Reads a header from 8 little-endian bytes at the offset.
     */
    public static MHeader read(byte[] b, int off) {
        int options = (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
        int type = (b[off + 2] & 0xFF) | ((b[off + 3] & 0xFF) << 8);
        long length = (b[off + 4] & 0xFFL) | ((b[off + 5] & 0xFFL) << 8) | ((b[off + 6] & 0xFFL) << 16)
                | ((b[off + 7] & 0xFFL) << 24);
        MHeader h = new MHeader();
        h.setOptions(options);
        h.type = type;
        h.length = length;
        return h;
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

    /** Returns version and instance as the 16-bit options word. */
    public final int getOptions() {
        return (instance << 4) | version;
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

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MHeader)) {
            return false;
        }
        MHeader h = (MHeader) obj;
        return version == h.version && instance == h.instance && type == h.type;
    }

    @Override
    public int hashCode() {
        return (type << 16) ^ getOptions();
    }

    @Override
    public String toString() {
        return "MHeader[type=" + type + ", ver=" + version + ", inst=" + instance + ", len=" + length + "]";
    }
}
