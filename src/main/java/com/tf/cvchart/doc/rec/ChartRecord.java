package com.tf.cvchart.doc.rec;

/**
 * The CHART record (0x1002): the chart's place and size in points (x and y as 16.16 fixed point).
 */
public class ChartRecord {

	public int x;

	public int y;

	/** width in points */
	public int width;

	/** height in points */
	public int height;
}
