package com.tf.cvchart.doc.rec;

/**
 * The LEGENDEXCEPTION record (0x1043): a legend entry (0xFFFF: all) and its flags (bit 0 deleted, bit 1 label formatted).
 */
public class LegendExceptionRecord {

	public short entryIndex = (short) 0xFFFF;

	public short flags;
}
