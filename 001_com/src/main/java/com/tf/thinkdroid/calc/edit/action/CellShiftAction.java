package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Inserts (insert) or deletes the selected cells, the cells beside them moving down or up
 * (vertical) or right or left, as one undoable step; formulas' references follow the cells. The
 * editor's four shift-cells commands (insert down or right, delete up or left) are this action;
 * ShiftCellsAction is the base of the insert and delete actions that work on InsDelUndoEdits.
 */
public final class CellShiftAction extends CalcEditorAction {

	private final boolean insert;
	private final boolean vertical;

	public CellShiftAction(TFActivity activity, int actionID, boolean insert, boolean vertical,
			ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.WORKSHEET) });
		this.insert = insert;
		this.vertical = vertical;
	}

	@Override
	protected void doIt(ActionContext context) {
		CellShifter.shiftSelection(getEditorActivity(), insert ? "Insert Cells" : "Delete Cells", vertical, insert,
				false);
	}
}
