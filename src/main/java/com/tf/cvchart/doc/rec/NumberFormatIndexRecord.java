package com.tf.cvchart.doc.rec;

/**
 * The IFMT record (0x104E): the number format of an axis' labels.
 */
public class NumberFormatIndexRecord {

	public short formatIndex;
}
