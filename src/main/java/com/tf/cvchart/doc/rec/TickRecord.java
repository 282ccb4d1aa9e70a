package com.tf.cvchart.doc.rec;

import java.awt.Color;

/**
 * The TICK record (0x101E): tick marks (0 none, 1 inside, 2 outside, 3 cross), label place (0 none, 1 low, 2 high, 3 next to the axis), background mode and label color and rotation.
 */
public class TickRecord {

	public byte majorType = (byte) 2;

	public byte minorType;

	public byte labelPosition = (byte) 3;

	public byte backgroundMode = (byte) 1;

	public Color textColor = Color.BLACK;

	public short flags = 0x23;

	public int textColorIndex = 77;

	public short rotation;

	public short getFlags() {
		return flags;
	}

	public int getTextColorIndex() {
		return textColorIndex;
	}
}
