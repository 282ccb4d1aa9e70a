package com.tf.cvchart.doc.rec.charttype;

/**
 * The RADARAREA record (0x1040): flags (bit 0 category labels shown).
 */
public class RadarAreaRecord extends ChartTypeRecord {

	public short flags;
}
