package com.tf.cvchart.doc.rec;

import java.awt.Color;

/**
 * A text of a chart (a title, a trendline's name, a legend entry). In xls it is the TEXT record
 * (0x1025): alignment (1 left/top, 2 center, 3 right/bottom), background mode (1 transparent,
 * 2 opaque), color, place, flags (bit 0 automatic color, 1 key shown, 2 value shown, 4
 * automatic text, 5 generated, 6 deleted, 7 automatic mode), color index, label place and
 * rotation.
 */
public class TextRecord {

	private String text;

	public byte horizontalAlignment = 2;

	public byte verticalAlignment = 2;

	public short backgroundMode = 1;

	public Color textColor = Color.BLACK;

	public int x;

	public int y;

	public int width;

	public int height;

	public short flags = 0xB1;

	public int textColorIndex = 77;

	public short secondaryFlags;

	public short rotation;

	public TextRecord() {
		this("");
	}

	public TextRecord(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public short getBackgroundMode() {
		return backgroundMode;
	}

	public short getFlags() {
		return flags;
	}
}
