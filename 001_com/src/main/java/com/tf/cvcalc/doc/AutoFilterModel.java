package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An auto-filter as the screens show it: the sheet it is on and the range it covers.
 */
public class AutoFilterModel {

	private final AutoFilter filter;

	public AutoFilterModel(AutoFilter filter) {
		this.filter = filter;
	}

	public CalcSheet getSheet() {
		return (CalcSheet) filter.getSheet();
	}

	public CellRange getRange() {
		return filter.getRange();
	}
}
