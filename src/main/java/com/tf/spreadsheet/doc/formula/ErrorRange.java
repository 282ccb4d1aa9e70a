package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A reference that is no longer valid (its cells were deleted): it evaluates to #REF!.
 */
public class ErrorRange extends CellRange {

	public ErrorRange() {
	}

	public ErrorRange(CellRange former) {
		super(former);
	}
}
