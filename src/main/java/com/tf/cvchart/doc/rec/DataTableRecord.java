package com.tf.cvchart.doc.rec;

/**
 * The DAT record (0x1063): the data table's borders (bit 0 horizontal, 1 vertical, 2 outline) and bit 3 legend keys.
 */
public class DataTableRecord {

	public short flags = 0xF;
}
