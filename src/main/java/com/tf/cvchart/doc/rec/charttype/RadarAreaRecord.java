package com.tf.cvchart.doc.rec.charttype;

/**
 * The RADARAREA record (0x1040): flags (bit 0 category labels shown).
 */
public class RadarAreaRecord extends ChartTypeRecord {

	public short flags;

	/** Whether the category labels are shown (bit 0). */
	public void setAxisLabels(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}
}
