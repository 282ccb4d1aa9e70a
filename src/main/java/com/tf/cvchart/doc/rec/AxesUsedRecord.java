package com.tf.cvchart.doc.rec;

/**
 * The AXESUSED record (0x1046): the number of axis groups (1 or 2).
 */
public class AxesUsedRecord {

	public short axesCount = 1;
}
