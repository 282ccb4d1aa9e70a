package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTouchTracker;

/** Deletes the rows of the selected cells (the first row when none is selected), the table's last row kept. */
public final class DeleteRowAction extends TableShapeAction {

	public DeleteRowAction(ShowEditorActivity activity, int actionId) {
		super(activity, R.id.delete_row);
	}

	/**
	 * @see TableShapeAction#apply
	 */
	@Override
	protected final void apply(ShowTableShape selectedShape, java.util.ArrayList cellChanges) {
		Integer[] range = getSelectionRange(cellChanges, 0);
		// the cell edited and the selected cells are in the rows deleted
		getActivity().getViewMode().endTextEdit();
		TableTouchTracker.instance.clearSelection();
		ShowTableUtils.deleteRows(selectedShape, range[0], range[1] - range[0] + 1);
	}
}
