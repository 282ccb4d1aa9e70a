package com.tf.thinkdroid.common.util;

/**
 * The names a font list of a format popup shows (the font names and the names of the number
 * formats), handed to the item that lays them out.
 */
public class MeasureHelper {

	private String[] fontNames;
	private String[] formatNames;

	public void setNames(String[] fontNames, String[] formatNames) {
		this.fontNames = fontNames;
		this.formatNames = formatNames;
	}

	public String[] getFontNames() {
		return fontNames;
	}

	public String[] getFormatNames() {
		return formatNames;
	}
}
