package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * A level of a pivot table's axis: a field, or the data fields ({@link FilterList}).
 */
public interface CellRecord {

	/** The positions of the items shown, in their order. */
	List getVisibleIndices();
}
