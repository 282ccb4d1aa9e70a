package com.tf.cvchart.doc.rec;

/**
 * The CATLAB record (0x0856): the distance of category labels from the axis (0..1000), their alignment (1 left, 2 center, 3 right) and flags (bit 0 not multi-level).
 */
public class CategoryLabelRecord {

	public short recordType = 0x856;

	public short frtFlags;

	public short reserved;

	public short labelOffset = 100;

	public short alignment = 2;

	public short flags;
}
