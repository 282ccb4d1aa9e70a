package com.tf.thinkdroid.show.table;

import java.util.ArrayList;

/**
 * A set of selected table cells ({@code CellInfo}s, the first one the anchor), and whether it is
 * being dragged to a new extent.
 */
public class CellSelection {

	public final ArrayList cells = new ArrayList();
	public boolean dragging;
}
