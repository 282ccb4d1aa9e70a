package com.tf.common.imageutil;

/**
 * The colours a two-colour picture (a pattern) is drawn in: foreground and background, as
 * 0xRRGGBB values.
 */
public class ColorChangeParams {
	private int foreground;
	private int background;

	public void setColors(int foreground, int background) {
		this.foreground = foreground;
		this.background = background;
	}

	public int getForeground() {
		return foreground;
	}

	public int getBackground() {
		return background;
	}
}
