package com.tf.cvchart.doc.rec.charttype;

/**
 * The RADAR record (0x103E): flags (bit 0 category labels shown, 1 shadowed).
 */
public class RadarRecord extends ChartTypeRecord {

	public short flags;

	/** Whether the category labels are shown (bit 0). */
	public void setAxisLabels(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}
}
