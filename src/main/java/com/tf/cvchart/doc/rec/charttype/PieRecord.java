package com.tf.cvchart.doc.rec.charttype;

/**
 * The PIE record (0x1019): the angle of the first slice, the hole of a doughnut in percent (0: a pie) and flags (bit 0 shadowed, 1 leader lines).
 */
public class PieRecord extends ChartTypeRecord {

	public short startAngle;

	public short donutHoleSize;

	public short flags = 2;
}
