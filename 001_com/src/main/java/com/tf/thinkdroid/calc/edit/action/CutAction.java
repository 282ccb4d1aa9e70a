package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Copies the active range of the selection to the clipboard (as CopyAction) and empties its
 * cells, as one undoable step.
 */
public final class CutAction extends CalcEditorAction {

	public CutAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		if (!CopyAction.copy(this)) {
			return;
		}
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		final CellRange[] ranges = { sheet.getSelection().getActiveRange() };
		SheetEdits.editCells(getEditorActivity(), "Cut", sheet, ranges, new Runnable() {
			public void run() {
				ClearContentsAction.clear(sheet, ranges);
			}
		});
	}
}
