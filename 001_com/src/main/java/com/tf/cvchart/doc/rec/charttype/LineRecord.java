package com.tf.cvchart.doc.rec.charttype;

/**
 * The LINE record (0x1018): flags (bit 0 stacked, 1 100 %, 2 shadowed).
 */
public class LineRecord extends ChartTypeRecord {

	public short flags;
}
