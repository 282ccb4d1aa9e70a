package com.tf.spreadsheet.doc.util;

/**
 * A run of rows or columns (or any indexes) from start to end, both included; end -1 when empty.
 */
public class IntRange {

	public int start;
	public int end;

	public IntRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/** Whether the indexes from a to b all lie in the run. */
	public boolean contains(int a, int b) {
		return start <= a && b <= end;
	}

	/** How many indexes the run holds. */
	public int length() {
		return end < start ? 0 : end - start + 1;
	}
}
