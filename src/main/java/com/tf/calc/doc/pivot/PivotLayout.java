package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;

/**
 * Where the parts of a pivot table stand on its sheet: the page fields (body), the row labels
 * down its left, the column labels across its top and the data cells.
 */
public interface PivotLayout {

	/** The page fields' area. */
	CellRange getBodyRange();

	/** The row labels: the captions of the row fields on its first row, the lines below. */
	CellRange getRowRange();

	/** The column labels: the captions of the column fields on its first row, the lines below. */
	CellRange getColumnRange();

	CellRange getDataRange();

	CellRange getFormatArea();

	CellRange getFieldHeaderArea();

	AutofitTarget getDataHeaderTarget();

	AutofitTarget getHeaderTarget();

	AutofitTarget getPivotTarget();

	int getHeaderRowCount();

	int getHeaderColumnCount();

	void recompute();

	boolean isInside(int row, int col);
}
