package com.tf.cvchart.doc.rec.charttype;

/**
 * The SCATTER record (0x101B): the size of bubbles in percent, what their size tells (1 area, 2 width) and flags (bit 0 bubbles, 1 negative bubbles shown, 2 shadowed).
 */
public class ScatterRecord extends ChartTypeRecord {

	public short bubbleSizeRatio = 100;

	public short bubbleSizeType = 1;

	public short flags;

	public short getFlags() {
		return flags;
	}
}
