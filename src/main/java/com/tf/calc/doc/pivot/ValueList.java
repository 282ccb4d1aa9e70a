package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The distinct values of a pivot cache field, in the order they were first met. Values that are
 * equal as pivot values (their compareTo gives 0) share one entry.
 */
public final class ValueList {

	private final List<PivotValue> values = new ArrayList<PivotValue>();

	private final Map<PivotValue, Integer> positions = new TreeMap<PivotValue, Integer>();

	/** The number of values read from the source (the values after it were added otherwise). */
	private int baseCount;

	public PivotValue valueAt(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}

	public int getBaseCount() {
		return baseCount;
	}

	/** Returns the position of the value, adding it when it is new. */
	public int indexOf(PivotValue value) {
		Integer i = positions.get(value);
		if (i == null) {
			i = Integer.valueOf(values.size());
			values.add(value);
			positions.put(value, i);
			baseCount = values.size();
		}
		return i.intValue();
	}
}
