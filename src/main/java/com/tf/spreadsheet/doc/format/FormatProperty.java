package com.tf.spreadsheet.doc.format;

/**
 * One attribute of a cell format, by its type: 0..4 fill (pattern, foreground, background), 5 font
 * color, 6..14 borders (top, bottom, left, right, diagonal; 13 diagonal up, 14 diagonal down),
 * 15..23 alignment (horizontal, vertical, rotation, indent, reading order, wrap, justify last
 * line, shrink to fit, merge), 24..37 font (name, weight, underline, script, italic, strikeout,
 * scheme, charset, height), 41 number format id, 42 indent, 43 locked, 44 hidden.
 */
public abstract class FormatProperty {

	private final int type;

	protected FormatProperty(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
