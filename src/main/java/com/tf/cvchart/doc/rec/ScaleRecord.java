package com.tf.cvchart.doc.rec;

/**
 * The SCL record (0x00A0): the zoom of the chart sheet as numerator / denominator.
 */
public class ScaleRecord {

	public short numerator = 1;

	public short denominator = 1;
}
