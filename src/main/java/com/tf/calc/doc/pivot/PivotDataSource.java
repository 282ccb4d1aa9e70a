package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

/**
 * The source range of a pivot table on a sheet: the field labels in its first row, one record
 * in each row below.
 */
public final class PivotDataSource {

	private final CalcSheet sheet;

	private final CellRange range;

	public PivotDataSource(CalcSheet sheet, CellRange range) {
		this.sheet = sheet;
		this.range = range;
	}

	public CalcSheet getSheet() {
		return sheet;
	}

	public CellRange getRange() {
		return range;
	}

	/** The number of records: the rows of the range below the label row. */
	public int getRecordCount() {
		return range.getRowCount() - 1;
	}

	public CellValueIterator cellValueIterator() {
		return new PivotDataSourceCells(this);
	}

	public LabelIterator labelIterator() {
		return new PivotDataSourceLabels(this);
	}

	/** The number format id of a field's first record. */
	public int getNumberFormat(int field) {
		return sheet.getCellFormat(range.getFirstRow() + 1, range.getFirstCol() + field).formatIndex;
	}
}
