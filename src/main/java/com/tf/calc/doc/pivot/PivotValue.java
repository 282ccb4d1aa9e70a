package com.tf.calc.doc.pivot;

/**
 * A value of a pivot cache field. Values sort by their type code first (numbers, dates, texts,
 * booleans, errors, empty), then within their type.
 */
public interface PivotValue extends Comparable {

	/** The type code, which orders values of different kinds. */
	byte getType();

	Object getValue();

	/** The text the value shows as an item of the pivot table. */
	String getDisplayString();

	/** Whether the value takes part in sums and averages. */
	boolean isNumeric();
}
