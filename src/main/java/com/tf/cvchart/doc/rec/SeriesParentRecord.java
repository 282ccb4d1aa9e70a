package com.tf.cvchart.doc.rec;

/**
 * The SERPARENT record (0x104A): the series (1-based) a trendline or error bar series belongs to.
 */
public class SeriesParentRecord {

	public short parentIndex;
}
