/*
 * Inserts rows at the selection, then moves the sheet's dirty and recalc row marks down past the
 * rows inserted above them.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class InsertRowsAction2 extends InsDelAction {
	public InsertRowsAction2(TFActivity activity, int id) {
		super(activity, R.id.SHEET_INSERT_ROWS);
	}

	@Override
	protected final void adjustAfterEdit(CellRange2 newRegions) {
		// A dirty row of zero or less means there is no mark to move.
		if (this.document.getDirtyRow() > 0) {
			int dirtyRow = this.document.getDirtyRow();
			int sum = 0;

			// count the inserted rows above the dirty row
			for (int r = 0; r < newRegions.size(); ++r) {
				CellRange range = newRegions.get(r);
				// Only ranges that start above the mark push it down. For example, 3 rows inserted
				// at row 2 and 5 at row 20, with the mark at 10, give 10 + 3 = 13.
				if (range.getFirstRow() < dirtyRow) {
					sum += range.getRowCount();
				}
			}

			if (sum > 0) {
				this.document.setDirtyRow(dirtyRow + sum);
				this.document.setRecalcRow(dirtyRow + sum);
			}
		}
	}

	@Override
	protected final void doIt(ActionContext ctx) {
		setDocument(getEditorActivity().getEditorBookView().getBook2());
		// Mode 0 is a row mode, which extendRanges widens to whole rows.
		setMode((byte) 0);
		try {
			// The edit continues asynchronously through ApplyRangeTask, and a CircularRefException
			// thrown here is caught and ignored.
			runAsync();
		} catch (CircularRefException ce) {
		}
	}
}
