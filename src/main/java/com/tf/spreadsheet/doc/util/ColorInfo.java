package com.tf.spreadsheet.doc.util;

/**
 * A color of a format: flag 1 a palette index (index), flag 0 automatic.
 */
public class ColorInfo {

	public static final int AUTO = 0;
	public static final int INDEXED = 1;

	public final int flag;
	public final int index;

	public ColorInfo(int flag, int index) {
		this.flag = flag;
		this.index = index;
	}

	/** A palette color, or the automatic color for index 64 and 65. */
	public static ColorInfo indexed(int index) {
		return index >= 64 ? new ColorInfo(AUTO, index) : new ColorInfo(INDEXED, index);
	}
}
