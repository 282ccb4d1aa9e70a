/*
 * Keeps ints in an array that doubles in length when full; size counts the values in use, and get
 * and set reject any index outside 0 to size-1.
 */
package com.tf.common.collection;

import java.util.Arrays;

/**
 * A growable list of ints without boxing. size is the number of values held.
 */
public final class IntList {
	public int size;
	private int[] values;

	public IntList() {
		this(16);
	}

	public IntList(int capacity) {
		// Capacity is at least one, so the doubling in add always grows the array.
		values = new int[Math.max(capacity, 1)];
	}

	public final void add(int value) {
		if (size == values.length) {
			values = Arrays.copyOf(values, values.length * 2);
		}
		values[size++] = value;
	}

	public final int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
		}
		return values[index];
	}

	public final void set(int index, int value) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
		}
		values[index] = value;
	}

	public final int size() {
		return size;
	}

	public final void clear() {
		// Clearing only resets size; the array keeps its length.
		size = 0;
	}

	public final int[] toArray() {
		return Arrays.copyOf(values, size);
	}
}
