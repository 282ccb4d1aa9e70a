package com.tf.cvchart.doc.rec;

/**
 * The POS record (0x104F): how an element is placed (modes 2 relative, 5 by the program) and its corners.
 */
public class PositionRecord {

	public short topLeftMode = 2;

	public short bottomRightMode = 2;

	public int x1;

	public int y1;

	public int x2;

	public int y2;
}
