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

	/** Whether the other axis crosses at the maximum (bit 7). */
	public void setCrossAtMax(boolean on) {
		flags = (short) (on ? flags | 128 : flags & ~128);
	}

	/** Whether the other axis crosses at the maximum (bit 7). */
	public boolean isCrossAtMax() {
		return (flags & 128) != 0;
	}

	/** Whether the values run in reverse (bit 6). */
	public boolean isReversed() {
		return (flags & 64) != 0;
	}
}
