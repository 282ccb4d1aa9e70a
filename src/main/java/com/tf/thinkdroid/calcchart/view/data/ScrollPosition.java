package com.tf.thinkdroid.calcchart.view.data;

/**
 * A position along a sheet's rows or columns: the index of the row or column and the offset in
 * pixels into it.
 */
public class ScrollPosition {

	public int index;
	public int offset;
}
