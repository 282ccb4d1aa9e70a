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

	/** The subtotal kind of a data field's function (sum 2, count 3, average 5, max 6, min 7, product 8, count of numbers 4, stdev 9, stdevp 10, var 11, varp 12). */
	static byte toSubtotalType(byte function) {
		switch (function) {
			case FilterItem.COUNT:
				return 3;
			case FilterItem.AVERAGE:
				return 5;
			case FilterItem.MAX:
				return 6;
			case FilterItem.MIN:
				return 7;
			case FilterItem.PRODUCT:
				return 8;
			case FilterItem.COUNT_NUMS:
				return 4;
			case FilterItem.STDEV:
				return 9;
			case FilterItem.STDEVP:
				return 10;
			case FilterItem.VAR:
				return 11;
			case FilterItem.VARP:
				return 12;
			default:
				return 2;
		}
	}

	/** The records (ascending) whose value in a cache field is one of the field's values. */
	static int[] matchingIndices(IndexTable table, ValueList values, int field, int[] indices) {
		int[] out = new int[indices.length];
		int n = 0;
		for (int i = 0; i < indices.length; i++) {
			int v = table.getValue(field, indices[i]);
			if (v >= 0 && v < values.size()) {
				out[n++] = indices[i];
			}
		}
		int[] r = new int[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/** The numbers of the records in a cache field. */
	static double[] collectValues(IndexTable table, ValueList values, int field, int[] indices) {
		double[] out = new double[indices.length];
		int n = 0;
		for (int i = 0; i < indices.length; i++) {
			PivotValue v = values.valueAt(table.getValue(field, indices[i]));
			if (v instanceof DecimalValue) {
				out[n++] = ((DecimalValue) v).getDecimal();
			}
		}
		double[] r = new double[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/** The sum of the numbers of the records in a cache field. */
	static double sumValues(IndexTable table, ValueList values, int field, int[] indices) {
		double sum = 0;
		double[] numbers = collectValues(table, values, field, indices);
		for (int i = 0; i < numbers.length; i++) {
			sum += numbers[i];
		}
		return sum;
	}

	/** The position of a field's only item not hidden, or -1 when there are none or several. */
	static int findSingleItemIndex(PivotField field) {
		int found = -1;
		for (int i = 0; i < field.getItemCount(); i++) {
			if (!field.getItem(i).isHidden()) {
				if (found >= 0) {
					return -1;
				}
				found = i;
			}
		}
		return found;
	}

	/** The caption of a data field. */
	static String describeField(PivotConfig config, int dataField) {
		return config.filters.getItem(dataField).name;
	}

	/**
	 * The built-in number format that shows a date serial: a date (14), a time (21) or both (22).
	 */
	static int toStyleIndex(double serial) {
		double days = Math.floor(serial);
		if (serial == days) {
			return 14;
		}
		return days == 0 ? 21 : 22;
	}

	/**
	 * The item a field with hidden items still shows when it is the only one.
	 *
	 * @return its position in the field's items, or -1 when none or several are shown
	 */
	static int findIndex(PivotField field) {
		List visible = field.getVisibleIndices();
		return visible.size() == 1 ? ((Integer) visible.get(0)).intValue() : -1;
	}
}
