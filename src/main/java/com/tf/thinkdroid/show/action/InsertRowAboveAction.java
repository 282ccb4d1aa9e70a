/*
 * Inserts as many table rows as the selected row range spans, placed at the range's top row. The
 * insertion goes through ShowTableUtils with the editor's table undo handler.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.ShowUndoListener;

public final class InsertRowAboveAction extends TableShapeAction {

	public InsertRowAboveAction(ShowEditorActivity brtActivity, int actionId) {
		super(brtActivity, R.id.insert_row_above);
	}

	@Override
	protected final boolean canApply(java.util.List selShapes, Float adjustmentValue, ActionContext extra) {
		return super.canApply(selShapes, adjustmentValue, extra);
	}

	@Override
	protected final boolean applyAction(java.util.List selShapes, Object adjustmentValue, ActionContext extra) {
		return super.canApply(selShapes, (Float) adjustmentValue, extra);
	}

	/**
	 * @see TableShapeAction#apply
	 */
	@Override
	protected final void apply(ShowTableShape selectedShape, java.util.ArrayList cellChanges) {
		// Returns the row range as [first, last]. Rows use 0 here, where the column actions use 1.
		Integer[] range = getSelectionRange(cellChanges, 0);
		int r1 = range[0];
		int r2 = range[1];

		com.tf.show.doc.table.ShowTableShape target = selectedShape;
		ShowUndoListener undoListener = ((ShowEditorActivity) getActivity()).getUndoController().tableUndoHandler;
		// r1 is both the reference row and the insert position, and the count is r2 - r1 + 1. For
		// example, rows 3 to 5 insert 3 rows at 3.
		ShowTableUtils.insertRows(undoListener, target, r1, r1, r2 - r1 + 1);
	}
}
