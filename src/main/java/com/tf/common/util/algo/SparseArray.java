/*
 * Maps int keys to objects by keeping the keys sorted ascending in keys[0..size), with each value
 * at the same index in values. get, put and remove binary-search that range and shift the tails
 * with arraycopy, while keyAt, valueAt and findItem read by position in key order.
 */
package com.tf.common.util.algo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Maps int keys to objects in key order, kept in two sorted arrays.
 */
public class SparseArray implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int[] keys;
    private Object[] values;
    private int size;

    public SparseArray() {
        this(10);
    }

    public SparseArray(int capacity) {
        keys = new int[Math.max(1, capacity)];
        values = new Object[Math.max(1, capacity)];
    }

    public final Object get(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i >= 0 ? values[i] : null;
    }

    public final void put(int key, Object value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        // A missing key gives minus its insertion point minus one, so ~i is where it goes; keys
        // 2,5,9 and key 7 give -3, so i is 2.
        i = ~i;
        // The constructors make the capacity at least 1, so doubling always grows a full array.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    public final void remove(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            System.arraycopy(keys, i + 1, keys, i, size - i - 1);
            System.arraycopy(values, i + 1, values, i, size - i - 1);
            size--;
            // Nulls the freed last slot so the removed value is not kept reachable.
            values[size] = null;
        }
    }

    public final int size() {
        return size;
    }

    public final int keyAt(int index) {
        return keys[index];
    }

    public final Object valueAt(int index) {
        return values[index];
    }

    public final void clear() {
        Arrays.fill(values, 0, size, null);
        size = 0;
    }

    @Override
    public Object clone() {
        try {
            SparseArray copy = (SparseArray) super.clone();
            // Copies both arrays so puts and removes on the copy leave this one unchanged, though
            // the values themselves are shared.
            copy.keys = keys.clone();
            copy.values = values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /** The value at the position (in key order); null past the end. */
    public final Object findItem(int index) {
        return index >= 0 && index < size() ? valueAt(index) : null;
    }
}
