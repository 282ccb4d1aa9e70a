package com.tf.cvchart.doc.rec;

/**
 * The CHARTFORMAT record (0x1014): bit 0 of flags varies the colors by point; the drawing order of the group.
 */
public class ChartFormatRecord {

	public short flags;

	public short drawingOrder;

	/** Whether each data point of a lone series gets its own color (bit 0). */
	public void setVaryColors(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}
}
