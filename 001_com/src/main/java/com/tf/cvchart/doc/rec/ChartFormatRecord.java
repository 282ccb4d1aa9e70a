package com.tf.cvchart.doc.rec;

/**
 * The CHARTFORMAT record (0x1014): bit 0 of flags varies the colors by point; the drawing order of the group.
 */
public class ChartFormatRecord {

	public short flags;

	public short drawingOrder;
}
