package com.tf.calc.doc.pivot;

/**
 * Gives the values of a pivot source's records field by field: {@link #next()} reads the records
 * of the current field, {@link #nextColumn()} moves to the next field once they are read.
 */
public interface CellValueIterator {

	boolean hasNext();

	/** Moves to the next field; false when every field was read. */
	boolean nextColumn();

	PivotValue next();
}
