package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Inserts cells at the selected ones: the selected cells and those below them move down, or, when the context's selected value is 1, those to their right move right; 2 inserts whole rows, 3 whole columns.
 * The formulas' references follow the cells.
 */
public final class InsertCellsAction extends CalcEditorAction {

	/** The way the cells are inserted when the context gives none: 0 down, 1 right, 2 rows, 3 columns. */
	private final int defaultWay;

	public InsertCellsAction(TFActivity activity, int actionID) {
		this(activity, actionID, 0);
	}

	/** An insert command of one way (the editor's insert rows, 2, and insert columns, 3). */
	public InsertCellsAction(TFActivity activity, int actionID, int way) {
		super(activity, actionID);
		this.defaultWay = way;
	}

	@Override
	protected void doIt(ActionContext context) {
		Object selected = getExtraSelected(context);
		int way = selected instanceof Integer ? ((Integer) selected).intValue() : defaultWay;
		CellShifter.shiftSelection(getEditorActivity(), "Insert Cells", way == 0 || way == 2, true, way >= 2);
	}
}
