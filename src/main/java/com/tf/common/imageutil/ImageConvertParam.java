package com.tf.common.imageutil;

/**
 * The size in pixels a picture is converted to.
 */
public class ImageConvertParam {
	private int width;
	private int height;

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
