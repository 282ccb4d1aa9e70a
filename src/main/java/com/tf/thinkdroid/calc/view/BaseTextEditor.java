package com.tf.thinkdroid.calc.view;

/**
 * The point a pinch zoom keeps in place: its view position, the quadrant under it, the cell under
 * it with the fractions into the cell (columns in 1/1024, rows in 1/256) and the zoom at the start.
 */
public class BaseTextEditor {

	public float x;
	public float y;
	public int quadrant;
	public int row;
	public int column;
	public int rowFraction;
	public int columnFraction;
	public float zoom;
}
