package com.tf.cvchart.doc.rec;

import java.awt.Color;

/**
 * The MARKERFORMAT record (0x1009): a marker's colors, type (0 none, 1 square, 2 diamond, 3 triangle...), flags (bit 0 automatic, bit 4 no fill, bit 5 no border) and size in twips.
 */
public class MarkerFormatRecord implements Cloneable {

	public Color foregroundColor = Color.BLACK;

	public Color backgroundColor = Color.BLACK;

	public short markerType = 1;

	public short flags = 1;

	public int foregroundColorIndex = 64;

	public int backgroundColorIndex = 64;

	public int size = 100;

	public short getFlags() {
		return flags;
	}

	public MarkerFormatRecord() {
	}

	/** A marker of a type (0 none, 1 square, 2 diamond ..), automatic or not. */
	public MarkerFormatRecord(short markerType, boolean auto) {
		this.markerType = markerType;
		setAuto(auto);
	}

	/** Whether the marker is the automatic one (bit 0). */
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
