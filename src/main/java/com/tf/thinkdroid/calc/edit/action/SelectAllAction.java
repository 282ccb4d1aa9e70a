/*
 * Extends the active sheet's selection to span rows 0 to getMaxRow and columns 0 to getMaxColumn.
 * The active cell is read beforehand and put back afterwards. It then fires a property change
 * carrying the new range paired with the sheet's reference text. Sheets of type 2 are skipped.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Selects the whole active sheet; the active cell stays where it is.
 */
public final class SelectAllAction extends CalcEditorAction {

	public SelectAllAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.WORKSHEET) });
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		// With no active sheet, or a sheet of type 2, the selection stays as it is.
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		CellRange2 selection = sheet.getSelection();
		// The active cell is saved before setRange and restored by setActiveCell after it.
		int row = selection.getActiveRow();
		int col = selection.getActiveColumn();
		// Bounds are inclusive and cover every row and column index from 0 up to the sheet's
		// maxima.
		CellRange all = new CellRange(0, 0, sheet.getMaxRow(), sheet.getMaxColumn());
		selection.setRange(all.getFirstRow(), all.getFirstCol(), all.getLastRow(), all.getLastCol());
		selection.setActiveCell(row, col);
		// "selction" is the property name the sheet views follow
		firePropertyChange(sheet, "selction", null, new CellRange2(TextUtil.toReference(sheet), all));
	}
}
