/*
 * Appends floats to data and doubles it when full; size counts the floats in use, and data may be
 * longer.
 */
package com.tf.drawing.geom3d.collection;

/**
 * A growable array of floats.
 */
public class FloatArray {

    public float[] data;
    public int size;

    public FloatArray() {
        this(16);
    }

    public FloatArray(int capacity) {
        // Keeps at least one slot, so the doubling in add has something to grow.
        data = new float[Math.max(1, capacity)];
    }

    public final void add(float v) {
        if (size == data.length) {
            // For example, a full array of 16 becomes 32, keeping the first size values.
            float[] d = new float[data.length * 2];
            System.arraycopy(data, 0, d, 0, size);
            data = d;
        }
        data[size++] = v;
    }

    public final float get(int i) {
        return data[i];
    }

    public final void set(int i, float v) {
        data[i] = v;
    }
}
