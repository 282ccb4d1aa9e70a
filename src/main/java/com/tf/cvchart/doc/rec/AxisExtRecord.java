package com.tf.cvchart.doc.rec;

/**
 * The AXCEXT record (0x1062): a date axis' limits, units (0 days, 1 months, 2 years) and flags (bit 0..4 automatic values, bit 7 date axis).
 */
public class AxisExtRecord {

	public int minCategory;

	public int maxCategory;

	public int majorUnit = 1;

	public short majorTimeUnit;

	public int minorUnit = 1;

	public short minorTimeUnit;

	public short baseTimeUnit;

	public int crossingDate;

	public short flags = 0xEF;

	public short getFlags() {
		return flags;
	}
}
