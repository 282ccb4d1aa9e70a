package com.tf.cvchart.doc.rec;

/**
 * The SERFMT record (0x105D): bit 0 smoothed lines, bit 1 3-D bubbles, bit 2 shadowed.
 */
public class SeriesFormatRecord {

	public short flags;
}
