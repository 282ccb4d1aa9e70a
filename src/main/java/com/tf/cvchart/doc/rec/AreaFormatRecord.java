package com.tf.cvchart.doc.rec;

import java.awt.Color;

/**
 * The AREAFORMAT record (0x100A): a fill's colors, pattern (0 none, 1 solid) and flags (bit 0 automatic, bit 1 inverted for negative values).
 */
public class AreaFormatRecord implements Cloneable {

	public Color foregroundColor = Color.WHITE;

	public Color backgroundColor = Color.BLACK;

	public short pattern = 1;

	public short flags = 1;

	public int foregroundColorIndex = 78;

	public int backgroundColorIndex = 77;

	public short getFlags() {
		return flags;
	}

	/** Whether the fill is the automatic one (bit 0). */
	public void setAuto(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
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
