package com.tf.cvcalc.doc;

/**
 * A paper kind's size in points.
 */
public class PaperSize {

	public final double width;
	public final double height;

	public PaperSize(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
