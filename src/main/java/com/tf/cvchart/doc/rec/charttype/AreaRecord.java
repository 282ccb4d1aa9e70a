package com.tf.cvchart.doc.rec.charttype;

/**
 * The AREA record (0x101A): flags (bit 0 stacked, 1 100 %, 2 shadowed).
 */
public class AreaRecord extends ChartTypeRecord {

	public short flags;

	/** Whether the series are stacked (bit 0). */
	public void setStacked(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}

	/** Whether stacked series fill 100 % (bit 1). */
	public void setPercent(boolean on) {
		flags = (short) (on ? flags | 2 : flags & ~2);
	}
}
