package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An auto-filter condition that shows the rows whose number is among the largest (or smallest)
 * ones of the column: a count of items, or a percent of the numbers.
 */
public class Top10Filter {

	private final boolean top;
	private final boolean percent;
	private final double value;
	/** The last number that passes, found from the column by {@link #prepare}. */
	private double threshold = Double.NaN;

	public Top10Filter(boolean top, boolean percent, double value) {
		this.top = top;
		this.percent = percent;
		this.value = value;
	}

	public boolean isTop() {
		return top;
	}

	public boolean isPercent() {
		return percent;
	}

	/** The count of items, or the percent. */
	public String getValue() {
		return com.tf.spreadsheet.doc.util.TextUtil.toGeneralText(value);
	}

	/** Finds the last number that passes among the numbers of the column. */
	public void prepare(List<?> columnValues) {
		List<Double> numbers = new ArrayList<Double>();
		for (Object v : columnValues) {
			if (v instanceof Number) {
				numbers.add(((Number) v).doubleValue());
			}
		}
		if (numbers.isEmpty()) {
			threshold = Double.NaN;
			return;
		}
		Collections.sort(numbers);
		if (top) {
			Collections.reverse(numbers);
		}
		int count = percent ? (int) Math.floor(numbers.size() * value / 100) : (int) value;
		count = Math.max(1, Math.min(count, numbers.size()));
		threshold = numbers.get(count - 1);
	}

	public boolean matches(Object cellValue) {
		if (!(cellValue instanceof Number) || Double.isNaN(threshold)) {
			return false;
		}
		double d = ((Number) cellValue).doubleValue();
		return top ? d >= threshold : d <= threshold;
	}
}
