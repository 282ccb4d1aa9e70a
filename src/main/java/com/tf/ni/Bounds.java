package com.tf.ni;

/**
 * A rectangle the native engine fills in: the edges of a page, the caret, a modified region or a
 * selection end.
 */
public class Bounds {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}
}
