package com.tf.cvchart.doc.rec.charttype;

/**
 * The BAR record (0x1017): overlap and gap of bars in percent, flags (bit 0 horizontal, 1 stacked, 2 100 %, 3 shadowed).
 */
public class BarRecord extends ChartTypeRecord {

	public short overlap;

	public short gap = 150;

	public short flags;

	public BarRecord() {
	}

	/** Bars with an overlap and a gap in percent, and flags. */
	public BarRecord(short overlap, short gap, short flags) {
		this.overlap = overlap;
		this.gap = gap;
		this.flags = flags;
	}

	/** Whether the bars run horizontally (bit 0). */
	public void setHorizontal(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}

	/** Whether the bars run horizontally (bit 0). */
	public boolean isHorizontal() {
		return (flags & 1) != 0;
	}

	/** Whether the series are stacked (bit 1). */
	public void setStacked(boolean on) {
		flags = (short) (on ? flags | 2 : flags & ~2);
	}

	/** Whether stacked series fill 100 % (bit 2). */
	public void setPercent(boolean on) {
		flags = (short) (on ? flags | 4 : flags & ~4);
	}
}
