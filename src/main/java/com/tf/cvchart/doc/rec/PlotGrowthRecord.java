package com.tf.cvchart.doc.rec;

/**
 * The PLOTGROWTH record (0x1064): how the plot area's fonts grow with it (16.16 fixed point).
 */
public class PlotGrowthRecord {

	public int horizontalGrowth = 0x10000;

	public int verticalGrowth = 0x10000;
}
