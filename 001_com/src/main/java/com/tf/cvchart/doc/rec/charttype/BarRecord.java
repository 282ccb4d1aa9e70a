package com.tf.cvchart.doc.rec.charttype;

/**
 * The BAR record (0x1017): overlap and gap of bars in percent, flags (bit 0 horizontal, 1 stacked, 2 100 %, 3 shadowed).
 */
public class BarRecord extends ChartTypeRecord {

	public short overlap;

	public short gap = 150;

	public short flags;
}
