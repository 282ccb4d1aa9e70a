package com.tf.cvchart.doc.rec;

import java.awt.Color;

/**
 * The LINEFORMAT record (0x1007): a line's color, pattern (0 solid .. 5 none), weight (-1 hairline .. 2 wide) and flags (bit 0 automatic, bit 2 on axis ticks, bit 3 color from the palette index).
 */
public class LineFormatRecord implements Cloneable {

	public Color color = Color.BLACK;

	public short pattern;

	public short weight;

	public short flags = 1;

	/** palette index of the color, -1 for none */
	public int colorIndex = 64;

	public short getFlags() {
		return flags;
	}

	public LineFormatRecord() {
	}

	/** An automatic line of a pattern (0 solid .. 5 none). */
	public LineFormatRecord(short pattern) {
		this.pattern = pattern;
	}

	/** A line of a pattern, automatic or not, drawn with axis ticks or not. */
	public LineFormatRecord(short pattern, boolean auto, boolean axisOn) {
		this.pattern = pattern;
		setAuto(auto);
		setAxisOn(axisOn);
	}

	/** A solid line, automatic or not. */
	public LineFormatRecord(boolean auto) {
		setAuto(auto);
	}

	/** Whether the line is the automatic one (bit 0). */
	public void setAuto(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}

	/** Whether the axis line is drawn with its ticks (bit 2). */
	public void setAxisOn(boolean on) {
		flags = (short) (on ? flags | 4 : flags & ~4);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
