package com.tf.cvchart.doc.rec;

/**
 * The SERIES record (0x1003): the data types (0 dates, 1 numbers, 2 sequence, 3 text) and counts of a series' categories, values and bubble sizes.
 */
public class SeriesRecord {

	public short categoryDataType = 1;

	public short valueDataType = 1;

	public short categoryCount;

	public short valueCount;

	public short bubbleDataType = 1;

	public short bubbleCount;
}
