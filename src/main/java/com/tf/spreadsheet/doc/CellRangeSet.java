package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranges of cells on one sheet, taken together (e.g. the rows to fit).
 */
public class CellRangeSet {

	/** The index of the sheet the ranges are on. */
	public int sheetIndex;

	private final List<CellRange> ranges = new ArrayList<CellRange>();

	public void add(CellRange range) {
		ranges.add(range);
	}

	public CellRange getRange(int index) {
		return ranges.get(index);
	}

	public int size() {
		return ranges.size();
	}
}
