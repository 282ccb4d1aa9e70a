package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableTouchTracker;

/** Selects the cells of the selected cell's row (the first row when none is selected), for the commands after it. */
public final class SelectRowAction extends TableShapeAction {

	public SelectRowAction(ShowEditorActivity activity, int actionId) {
		super(activity, R.id.select_row);
	}

	/**
	 * @see TableShapeAction#apply
	 */
	@Override
	protected final void apply(ShowTableShape selectedShape, java.util.ArrayList cellChanges) {
		TableTouchTracker.instance.selectRow(selectedShape);
	}
}
