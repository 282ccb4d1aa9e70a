package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableTouchTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the actions on the selected cells of a table (insert, delete or select rows, insert
 * columns): no dialog is shown; the action runs on the first selected table with the cells
 * selected in it.
 */
public abstract class TableShapeAction extends ShapeSelectionAction {

	protected TableShapeAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * Changes the table; cellChanges holds the selected cells (CellInfo).
	 */
	protected abstract void apply(ShowTableShape selectedShape, ArrayList cellChanges);

	/**
	 * Runs apply on the first table among the shapes; false when there is none.
	 */
	protected boolean canApply(List selShapes, Float adjustmentValue, ActionContext extra) {
		ShowTableShape table = null;
		if (selShapes != null) {
			for (Object shape : selShapes) {
				if (shape instanceof ShowTableShape) {
					table = (ShowTableShape) shape;
					break;
				}
			}
		}
		if (table == null) {
			return false;
		}
		TableTouchTracker tracker = TableTouchTracker.instance;
		ArrayList cells = tracker != null && tracker.selectedCells != null ? new ArrayList(tracker.selectedCells)
				: new ArrayList();
		apply(table, cells);
		// the slide is marked (the insertion is no undoable edit, which marks it), so a save writes it anew
		getActivity().getCurrentSlide().modified = true;
		return true;
	}

	/** Runs the action on the selected table (canApply). */
	@Override
	protected boolean applyAction(List selShapes, Object adjustmentValue, ActionContext extra) {
		return canApply(selShapes, (Float) adjustmentValue, extra);
	}

	/**
	 * The first and last row (axis 0) or column (any other axis) of the cells; {0, 0} when there
	 * are none.
	 */
	protected final Integer[] getSelectionRange(ArrayList cells, int axis) {
		int first = Integer.MAX_VALUE;
		int last = -1;
		for (Object o : cells) {
			CellInfo cell = (CellInfo) o;
			int index = axis == 0 ? cell.rowIndex : cell.colIndex;
			first = Math.min(first, index);
			last = Math.max(last, index);
		}
		if (last < 0) {
			return new Integer[] { 0, 0 };
		}
		return new Integer[] { first, last };
	}

	/** No dialog: the action runs at once. */
	@Override
	protected void showDialog(android.content.Context context, Object t) {
		finishWithResult(t);
	}

	@Override
	protected Object prepareResult(Object object) {
		return object instanceof Float ? object : null;
	}
}
