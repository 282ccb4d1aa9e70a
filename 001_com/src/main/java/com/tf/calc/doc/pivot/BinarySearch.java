package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * Searches of the pivot tables' sorted lists and index arrays.
 */
final class BinarySearch {

	private BinarySearch() {
	}

	/**
	 * Finds a value in a list of ranked values sorted by their values.
	 *
	 * @return the position of one element whose value equals the key, or -1
	 */
	static int search(List<RankedValue> sorted, Object key) {
		int lo = 0;
		int hi = sorted.size() - 1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			@SuppressWarnings("unchecked")
			int c = ((Comparable<Object>) sorted.get(mid).getValue()).compareTo(key);
			if (c < 0) {
				lo = mid + 1;
			} else if (c > 0) {
				hi = mid - 1;
			} else {
				return mid;
			}
		}
		return -1;
	}

	/** The values both ascending arrays hold, ascending. */
	static int[] intersect(int[] a, int[] b) {
		int[] out = new int[Math.min(a.length, b.length)];
		int i = 0, j = 0, n = 0;
		while (i < a.length && j < b.length) {
			if (a[i] < b[j]) {
				i++;
			} else if (a[i] > b[j]) {
				j++;
			} else {
				out[n++] = a[i];
				i++;
				j++;
			}
		}
		int[] r = new int[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}
}
