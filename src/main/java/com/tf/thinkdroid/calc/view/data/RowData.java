package com.tf.thinkdroid.calc.view.data;

/**
 * Where a block of rows ends: the row after its last one.
 */
public class RowData {

	public int end;

	public RowData(int end) {
		this.end = end;
	}
}
