package com.tf.ni;

/**
 * The scroll position of a document view, in pixels.
 */
public class Position {

	public float x;
	public float y;
}
