package com.tf.cvchart.doc.rec;

/**
 * The VALUERANGE record (0x101F): a value axis' minimum, maximum, units and crossing value, with flags (bit 0..4 automatic, 5 logarithmic, 6 reversed, 7 crosses at the maximum).
 */
public class ValueRangeRecord {

	public double min;

	public double max;

	public double majorUnit;

	public double minorUnit;

	public double crossingValue;

	public short flags = 0x11F;

	public short getFlags() {
		return flags;
	}
}
