package com.tf.thinkdroid.calc.view.data;

/**
 * Where a block of columns ends: its last column.
 */
public class ColumnData {

	public int end;

	public ColumnData(int end) {
		this.end = end;
	}
}
