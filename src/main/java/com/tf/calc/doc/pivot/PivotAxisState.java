package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An axis of a pivot table (rows, columns or pages): the fields on it, outer first ({@link #DATA}
 * for the data fields), and the lines ({@link PivotItem}s) they give.
 */
public final class PivotAxisState {

	/** The axis entry of the data fields. */
	public static final int DATA = -2;

	/** The item index of a page field showing all its items. */
	public static final int ALL_ITEMS = 32765;

	private final List items = new ArrayList();

	private final List indices = new ArrayList();

	/** The item shown by each page field, by field. */
	private final Map<Integer, Integer> pageItems = new HashMap<Integer, Integer>();

	/** The level from which the next line's items differ from the line before. */
	private int changed;

	public void add(int field) {
		items.add(Integer.valueOf(field));
	}

	/** The fields on the axis, outer first. */
	public List getItems() {
		return items;
	}

	/** The lines of the axis, in their order. */
	public List getIndices() {
		return indices;
	}

	/** The number of fields on the axis. */
	public int size() {
		return items.size();
	}

	public Integer getIndexAt(int level) {
		return (Integer) items.get(level);
	}

	/** The levels above the data fields' level (all the levels when it has none). */
	public int getLimit() {
		int i = items.indexOf(Integer.valueOf(DATA));
		return i < 0 ? items.size() : i;
	}

	/** Sets the item a page field shows. */
	public void setItemIndex(int field, int item) {
		pageItems.put(Integer.valueOf(field), Integer.valueOf(item));
	}

	/** The item a page field shows, {@link #ALL_ITEMS} when it shows all of them. */
	public int getItemIndex(int field) {
		Integer i = pageItems.get(Integer.valueOf(field));
		return i == null ? ALL_ITEMS : i.intValue();
	}

	/**
	 * Makes the lines of the axis over the given records: one per combination of visible items
	 * holding records, the subtotals of each outer field after its items and the grand total. An
	 * axis without fields has one line over all the records when there are data fields.
	 */
	public void build(PivotConfig config, int[] records, boolean grandTotals) {
		indices.clear();
		int dataCount = config.filters.items.size();
		if (items.isEmpty()) {
			if (dataCount > 0) {
				indices.add(new PivotItem(PivotItem.ITEMS, 0, new int[0], records, 0));
			}
			return;
		}
		changed = 0;
		addLevel(config, 0, records, new int[items.size()], 0);
		if (grandTotals) {
			boolean dataLevel = items.contains(Integer.valueOf(DATA));
			for (int d = 0; d < (dataLevel ? dataCount : 1); d++) {
				indices.add(new PivotItem(PivotItem.GRAND_TOTAL, 0, new int[0], records, d));
			}
		}
	}

	private void addLevel(PivotConfig config, int level, int[] records, int[] path, int dataField) {
		if (level == items.size()) {
			indices.add(new PivotItem(PivotItem.ITEMS, changed, Arrays.copyOfRange(path, changed, level), records, dataField));
			changed = level;
			return;
		}
		int field = ((Integer) items.get(level)).intValue();
		boolean inner = level == items.size() - 1;
		if (field == DATA) {
			for (int d = 0; d < config.filters.items.size(); d++) {
				changed = Math.min(changed, level);
				path[level] = d;
				addLevel(config, level + 1, records, path, d);
			}
			return;
		}
		PivotField pf = config.getPivotField(field);
		List visible = pf.getVisibleIndices();
		for (int i = 0; i < visible.size(); i++) {
			int p = ((Integer) visible.get(i)).intValue();
			int[] under = config.cache.indexTable.findIndices(field, pf.getItem(p).index, records);
			if (under.length == 0) {
				continue;
			}
			changed = Math.min(changed, level);
			path[level] = p;
			addLevel(config, level + 1, under, path, dataField);
			if (!inner && !pf.isNoSubtotal()) {
				// with the data fields below, a subtotal for each of them
				boolean dataBelow = items.subList(level + 1, items.size()).contains(Integer.valueOf(DATA));
				int count = dataBelow ? config.filters.items.size() : 1;
				byte[] types = pf.getItemTypeCodes();
				for (int t = 0; t < types.length; t++) {
					for (int d = 0; d < count; d++) {
						indices.add(new PivotItem(types[t], level, new int[] {p}, under, dataBelow ? d : dataField));
					}
				}
			}
		}
	}
}
