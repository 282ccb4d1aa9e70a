package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Cancels the cell edit of the formula bar: its text goes back to the active cell's content and
 * the edit ends without changing the cell.
 */
public final class CancelEditAction extends CalcEditorAction {

	public CancelEditAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet != null) {
			CellRange2 selection = sheet.getSelection();
			Cell cell = sheet.getCell(selection.getActiveRow(), selection.getActiveColumn());
			String content = cell == null ? "" : cell.isFormula() ? "=" + cell.getFormula()
					: sheet.getCellText(selection.getActiveRow(), selection.getActiveColumn());
			activity.getFormulaEditText().setText(content);
		}
		activity.finishCellEdit();
	}
}
