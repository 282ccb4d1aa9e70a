package com.tf.cvcalc.doc;

/**
 * The values an auto-filter column's drop-down list offers.
 */
public class FilterData {

	public final Object[] values;

	public FilterData(Object[] values) {
		this.values = values;
	}
}
