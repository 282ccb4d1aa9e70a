package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Rows of a sheet handled as a group: an auto filter's rows (AutoFilterModel), which the editor's
 * insert and delete commands look at before they shift cells.
 */
public interface RowGroup {

	CellRange getRange();

	/** Shows the group's rows again, all of them (a filter's conditions are cleared). */
	void clearGroups();
}
