package com.tf.cvchart.doc.rec;

/**
 * The BOPPOPCUSTOM record (0x1067): the points a custom split puts in the second pie, as bits.
 */
public class BarOfPieCustomRecord {

	public short pointCount;

	public byte[] pointBits = new byte[0];
}
