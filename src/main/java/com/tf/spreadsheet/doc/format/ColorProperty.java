package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.ColorInfo;

/** A format attribute that is a color (fill colors, font color). */
public class ColorProperty extends FormatProperty {

	public final ColorInfo color;

	public ColorProperty(int type, ColorInfo color) {
		super(type);
		this.color = color;
	}
}
