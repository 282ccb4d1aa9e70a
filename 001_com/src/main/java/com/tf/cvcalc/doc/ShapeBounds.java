package com.tf.cvcalc.doc;

/**
 * Where a shape lies on a sheet by cells: its first and last row and column, and the offsets into
 * them (1/1024 of the column's width, 1/256 of the row's height).
 */
public class ShapeBounds {

	public int firstRow;
	public int firstRowOffset;
	public int firstCol;
	public int firstColOffset;
	public int lastRow;
	public int lastRowOffset;
	public int lastCol;
	public int lastColOffset;
}
