package com.tf.calc.doc;

import java.util.Map;
import java.util.TreeMap;

/**
 * The outline (grouping) levels of a sheet's rows or columns, by line number (the first line is
 * 1). An insert or delete of lines moves the levels of the lines after them.
 */
public class OutlineGroup {

	private final TreeMap<Integer, Integer> levels = new TreeMap<Integer, Integer>();

	/** Inserts the lines first..last: the levels from first on move after them. */
	public void shift(int first, int last) {
		move(first, last - first + 1);
	}

	/** Removes the lines first..last with their levels: the levels after them move back. */
	public void removeLines(int first, int last) {
		levels.subMap(first, last + 1).clear();
		move(last + 1, first - last - 1);
	}

	private void move(int from, int by) {
		Map<Integer, Integer> moved = new TreeMap<Integer, Integer>(levels.tailMap(from));
		levels.keySet().removeAll(moved.keySet());
		for (Map.Entry<Integer, Integer> e : moved.entrySet()) {
			levels.put(e.getKey() + by, e.getValue());
		}
	}
}
