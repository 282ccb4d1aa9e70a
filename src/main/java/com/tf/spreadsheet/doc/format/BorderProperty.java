package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.ColorInfo;

/** A border of a format (types 6..10): its line style (colorIndex, as the writers name it) and color. */
public class BorderProperty extends ColorProperty {

	/** The line style: 0 none, 1 thin, 2 medium ... */
	public final byte colorIndex;

	public BorderProperty(int type, byte style, ColorInfo color) {
		super(type, color);
		this.colorIndex = style;
	}
}
