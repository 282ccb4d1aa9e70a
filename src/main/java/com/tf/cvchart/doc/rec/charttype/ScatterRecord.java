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

	public ScatterRecord() {
	}

	/** A scatter chart whose bubbles are of a size in percent of the default, sized by area (1) or width (2). */
	public ScatterRecord(short bubbleSizeRatio, short bubbleSizeType) {
		this.bubbleSizeRatio = bubbleSizeRatio;
		this.bubbleSizeType = bubbleSizeType;
	}

	/** Whether the points are bubbles (bit 0). */
	public void setBubbles(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}
}
