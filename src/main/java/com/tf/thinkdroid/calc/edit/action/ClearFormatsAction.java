/*
 * Sets the format index of each selected cell to 0 and, when all is set, also empties the cells
 * through ClearContentsAction.clear. Both happen inside one SheetEdits.editCells call named
 * "Clear" or "Clear Formats".
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the book's plain format (their contents stay), or, clearing all, empties
 * them too, as one undoable step.
 */
public final class ClearFormatsAction extends CalcEditorAction {

	/**
	 * Fixed per action: true makes this the clear-all command, false clears formats only.
	 */
	private final boolean all;

	public ClearFormatsAction(TFActivity activity, int actionID, boolean all, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
		this.all = all;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		final CellRange[] ranges = SheetEdits.selectedRanges(sheet);
		SheetEdits.editCells(getEditorActivity(), all ? "Clear" : "Clear Formats", sheet, ranges, new Runnable() {
			public void run() {
				for (CellRange range : ranges) {
					for (Cell c : SheetEdits.cellsIn(sheet, range)) {
						// Index 0 is the format this command treats as the book's plain format.
						sheet.setCellFormatIndex(c.getRow(), c.getCol(), 0);
					}
				}
				// Formats are reset first, then contents are cleared, both over the same ranges.
				if (all) {
					ClearContentsAction.clear(sheet, ranges);
				}
			}
		});
	}
}
