package com.tf.thinkdroid.calc.view.data;

/**
 * A row in view: its index, its top in the pane and its height, in pixels.
 */
public class RowInfo {

	public int index;
	public int top;
	public int height;

	public RowInfo(int index, int top, int height) {
		this.index = index;
		this.top = top;
		this.height = height;
	}
}
