package com.tf.cvchart.doc.rec;

/**
 * The AXISPARENT record (0x1041): the axis group (0 primary, 1 secondary) and its place.
 */
public class AxisParentRecord {

	public short axisIndex;

	public int x;

	public int y;

	public int width;

	public int height;
}
