package com.tf.cvchart.doc.rec;

/**
 * The OBJECTLINK record (0x1027): what a label is attached to (1 chart title, 2 value axis, 3 category axis, 4 a point or series, 7 series axis) and which series and point.
 */
public class ObjectLinkRecord {

	public short linkType = 1;

	public short seriesIndex;

	public short pointIndex;
}
