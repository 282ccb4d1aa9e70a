package com.tf.spreadsheet.doc;

import java.util.List;

/**
 * The cached values of a row of cells of an external sheet (BIFF CRN): row, first and last
 * column, and the values.
 */
public class Crn {

	public final int colLast;
	public final int colFirst;
	public final int row;
	public final Object[] values;

	public Crn(int colLast, int colFirst, int row, List operands) {
		this.colLast = colLast;
		this.colFirst = colFirst;
		this.row = row;
		this.values = operands == null ? new Object[0] : operands.toArray();
	}
}
