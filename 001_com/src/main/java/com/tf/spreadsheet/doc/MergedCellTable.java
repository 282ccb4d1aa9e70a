package com.tf.spreadsheet.doc;

import java.util.List;

/**
 * The merged ranges of a sheet, looked up by the cells they cover.
 */
public class MergedCellTable {

	private final List<CellRange> ranges;

	public MergedCellTable(List<CellRange> ranges) {
		this.ranges = ranges;
	}

	/** The merged range that holds the first cell of range; null when that cell is not merged. */
	public CellRange getMergedRange(CellRange range) {
		for (CellRange merged : ranges) {
			if (merged.contains(range.getFirstRow(), range.getFirstCol())) {
				return merged;
			}
		}
		return null;
	}

	/** The merged range that holds the cell; null when it is not merged. */
	public CellRange find(int row, int col) {
		return getMergedRange(new CellRange(row, col, row, col));
	}
}
