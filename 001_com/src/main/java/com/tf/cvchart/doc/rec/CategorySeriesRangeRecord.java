package com.tf.cvchart.doc.rec;

/**
 * The CATSERRANGE record (0x1020): where the value axis crosses the category axis, how often labels and tick marks stand, and flags (bit 0 crosses between categories, 1 crosses at the maximum, 2 reversed).
 */
public class CategorySeriesRangeRecord {

	public short crossingCategory = 1;

	public short labelFrequency = 1;

	public short markFrequency = 1;

	public short flags = 1;

	public short getFlags() {
		return flags;
	}
}
