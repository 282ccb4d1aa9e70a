package com.tf.cvchart.doc.rec;

/**
 * The CHART3D record (0x103A): rotation, elevation, perspective, height, depth and gap of a 3-D chart (flags bit 0 perspective, 1 clustered, 2 auto scaled, 4 not walls 2-D).
 */
public class Chart3DRecord {

	public short rotation = 20;

	public short elevation = 15;

	public short distance = 30;

	public short height = 100;

	public short depth = 100;

	public short gap = 150;

	public short flags = 5;
}
