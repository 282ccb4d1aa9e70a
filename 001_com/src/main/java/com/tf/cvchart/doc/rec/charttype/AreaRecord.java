package com.tf.cvchart.doc.rec.charttype;

/**
 * The AREA record (0x101A): flags (bit 0 stacked, 1 100 %, 2 shadowed).
 */
public class AreaRecord extends ChartTypeRecord {

	public short flags;
}
