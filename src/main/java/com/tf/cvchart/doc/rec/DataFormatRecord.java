package com.tf.cvchart.doc.rec;

/**
 * The DATAFORMAT record (0x1006): the point (0xFFFF: the whole series) and series a format is for.
 */
public class DataFormatRecord {

	public short pointIndex = (short) 0xFFFF;

	public short seriesIndex;

	public short seriesNumber;

	public short flags;

	public short getPointIndex() {
		return pointIndex;
	}
}
