package com.tf.thinkdroid.calc.view.data;

/**
 * A column in view: its index, its left in the pane and its width, in pixels.
 */
public class ColumnInfo {

	public int index;
	public int left;
	public int width;

	public ColumnInfo(int index, int left, int width) {
		this.index = index;
		this.left = left;
		this.width = width;
	}
}
