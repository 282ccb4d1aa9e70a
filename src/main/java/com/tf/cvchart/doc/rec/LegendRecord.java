package com.tf.cvchart.doc.rec;

/**
 * The LEGEND record (0x1015): the legend's place, where it stands (0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 not docked), spacing and flags.
 */
public class LegendRecord {

	public int x;

	public int y;

	public int width;

	public int height;

	public byte legendType = (byte) 3;

	public byte spacing = (byte) 1;

	public short flags = 0x1F;
}
