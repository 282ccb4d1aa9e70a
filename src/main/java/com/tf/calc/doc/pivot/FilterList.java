package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The data fields of a pivot table ({@link FilterItem}s); on an axis it is the level of the data
 * fields.
 */
public final class FilterList implements CellRecord {

	public final List items = new ArrayList();

	public void add(FilterItem item) {
		items.add(item);
	}

	public FilterItem getItem(int index) {
		return (FilterItem) items.get(index);
	}

	/** The data fields shown. */
	public List getSelected() {
		return items;
	}

	/** The cache field of each data field. */
	public List getIndices() {
		List indices = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			indices.add(Integer.valueOf(getItem(i).fieldIndex));
		}
		return indices;
	}

	@Override
	public List getVisibleIndices() {
		List indices = new ArrayList(items.size());
		for (int i = 0; i < items.size(); i++) {
			indices.add(Integer.valueOf(i));
		}
		return indices;
	}
}
