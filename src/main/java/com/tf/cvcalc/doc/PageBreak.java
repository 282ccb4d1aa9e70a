package com.tf.cvcalc.doc;

/**
 * A manual page break: before row (or column) id, from min to max of the other direction (0 for
 * the whole sheet).
 */
public class PageBreak {

	public int id;
	public int min;
	public int max;

	public PageBreak(int id, int min, int max) {
		this.id = id;
		this.min = min;
		this.max = max;
	}
}
