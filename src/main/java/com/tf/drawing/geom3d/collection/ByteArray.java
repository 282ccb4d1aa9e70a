/*
 * Appends bytes to data and doubles it when full; size counts the bytes in use.
 */
package com.tf.drawing.geom3d.collection;

/**
 * A growable array of bytes.
 */
public class ByteArray {

    public byte[] data;
    public int size;

    public ByteArray() {
        this(16);
    }

    public ByteArray(int capacity) {
        // Keeps at least one slot, so the doubling in add never leaves the array at length zero.
        data = new byte[Math.max(1, capacity)];
    }

    public final void add(byte v) {
        if (size == data.length) {
            byte[] d = new byte[data.length * 2];
            System.arraycopy(data, 0, d, 0, size);
            data = d;
        }
        data[size++] = v;
    }

    public final byte get(int i) {
        return data[i];
    }

    public final void set(int i, byte v) {
        data[i] = v;
    }
}
