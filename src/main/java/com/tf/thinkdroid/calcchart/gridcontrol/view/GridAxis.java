package com.tf.thinkdroid.calcchart.gridcontrol.view;

/**
 * Scroll and selection state of one axis (rows or columns) of the grid.
 */
public interface GridAxis 
{
	/**
	 * -1 means the axis is not ready; the sheet view then skips drawing.
	 */
	public int getVisibleCount();
	public int getFirstVisible();
	public int getOffset();
	public int getCurrentIndex();
	public int getCount();
	public int getIndexAt(int position);	
}
