package com.tf.cvchart.doc.rec;

/**
 * The SERTOCRT record (0x1045): the chart group (by drawing order) a series is drawn in.
 */
public class SeriesToChartGroupRecord {

	public short chartGroupIndex;
}
