package com.tf.cvchart.doc.rec;

/**
 * The SERFMT record (0x105D): bit 0 smoothed lines, bit 1 3-D bubbles, bit 2 shadowed.
 */
public class SeriesFormatRecord implements Cloneable {

	public short flags;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** Whether the series line is smoothed (bit 0). */
	public void setSmoothedLine(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}

	/** Whether the bubbles are drawn with a 3-D effect (bit 1). */
	public void setBubbles3D(boolean on) {
		flags = (short) (on ? flags | 2 : flags & ~2);
	}
}
