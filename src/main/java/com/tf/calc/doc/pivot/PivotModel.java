package com.tf.calc.doc.pivot;

/**
 * A pivot table as its renderer reads it: the records of its source.
 */
public interface PivotModel {

	/** The indices of all the source records, ascending. */
	int[] getIndices();
}
