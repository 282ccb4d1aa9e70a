package com.tf.cvchart.doc.rec;

/**
 * The DROPBAR record (0x103D): the gap between up/down bars, in percent of their width.
 */
public class DropBarRecord {

	public short gap = 150;
}
