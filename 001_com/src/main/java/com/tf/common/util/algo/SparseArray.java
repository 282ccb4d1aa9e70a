package com.tf.common.util.algo;

import java.util.Arrays;

/**
 * A map from int keys to objects, kept as two arrays sorted by key; index-based access walks the
 * entries in key order.
 */
public class SparseArray {
	private int[] keys;
	private Object[] values;
	private int size;

	public SparseArray() {
		this(10);
	}

	public SparseArray(int capacity) {
		keys = new int[Math.max(capacity, 1)];
		values = new Object[keys.length];
	}

	/** The value of the key, or null. */
	public Object get(int key) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		return i < 0 ? null : values[i];
	}

	public void put(int key, Object value) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		if (i >= 0) {
			values[i] = value;
			return;
		}
		i = ~i;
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

	public void remove(int key) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		if (i >= 0) {
			System.arraycopy(keys, i + 1, keys, i, size - i - 1);
			System.arraycopy(values, i + 1, values, i, size - i - 1);
			size--;
			values[size] = null;
		}
	}

	public int size() {
		return size;
	}

	/** The key of the index-th entry in key order. */
	public int keyAt(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
		}
		return keys[index];
	}

	public Object valueAt(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
		}
		return values[index];
	}

	public void clear() {
		Arrays.fill(values, 0, size, null);
		size = 0;
	}
}
