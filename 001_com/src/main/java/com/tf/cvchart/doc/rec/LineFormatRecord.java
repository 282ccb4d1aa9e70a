package com.tf.cvchart.doc.rec;

import java.awt.Color;

/**
 * The LINEFORMAT record (0x1007): a line's color, pattern (0 solid .. 5 none), weight (-1 hairline .. 2 wide) and flags (bit 0 automatic, bit 2 on axis ticks, bit 3 color from the palette index).
 */
public class LineFormatRecord {

	public Color color = Color.BLACK;

	public short pattern;

	public short weight;

	public short flags = 1;

	/** palette index of the color, -1 for none */
	public int colorIndex = 64;

	public short getFlags() {
		return flags;
	}
}
