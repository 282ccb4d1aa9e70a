/*
 * Empties the selected cells of the active sheet. It hands SheetEdits.editCells the selected
 * ranges together with a runnable that does the clearing. clear is static and package-visible, so
 * ClearFormatsAction calls it for its clear-all case. The action is built on the cell-selection
 * controller.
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
 * Empties the selected cells (values and formulas; their formats stay), as one undoable step.
 */
public final class ClearContentsAction extends CalcEditorAction {

	public ClearContentsAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		final CellRange[] ranges = SheetEdits.selectedRanges(sheet);
		SheetEdits.editCells(getEditorActivity(), "Clear", sheet, ranges, new Runnable() {
			public void run() {
				clear(sheet, ranges);
			}
		});
	}

	static void clear(CalcSheet sheet, CellRange[] ranges) {
		for (CellRange range : ranges) {
			for (Cell c : SheetEdits.cellsIn(sheet, range)) {
				// Setting the value to null empties the cell, and only the cells that cellsIn
				// yields for each range are touched.
				sheet.setCellValue(c.getRow(), c.getCol(), null);
			}
		}
	}
}
