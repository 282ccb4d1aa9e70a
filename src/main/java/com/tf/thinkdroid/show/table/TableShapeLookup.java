package com.tf.thinkdroid.show.table;

import com.tf.thinkdroid.show.graphics.TableGridLayout;

import java.util.HashMap;

/**
 * The grid layouts of the tables on screen, by shape id, so the trackers, the cell editor and the
 * undo of cell edits measure a table the same way.
 */
public final class TableShapeLookup {

	private static final HashMap<Integer, TableGridLayout> layouts = new HashMap<Integer, TableGridLayout>();

	private TableShapeLookup() {
	}

	public static synchronized TableGridLayout get(int shapeId) {
		return layouts.get(shapeId);
	}

	public static synchronized void put(int shapeId, TableGridLayout layout) {
		layouts.put(shapeId, layout);
	}

	/** The layout kept for the table, or a new empty one (kept from now on). */
	public static synchronized TableGridLayout getTableLayout(int shapeId) {
		TableGridLayout layout = layouts.get(shapeId);
		if (layout == null) {
			layout = new TableGridLayout();
			layouts.put(shapeId, layout);
		}
		return layout;
	}

	public static synchronized void remove(int shapeId) {
		layouts.remove(shapeId);
	}
}
