/*
 * Fits the row heights of the active range in the current selection and records the old and new
 * heights as one undo edit. The edit captures the state before ColumnAutofitter runs over a
 * one-entry range set tagged with the sheet index, and captures again after. No undo group is
 * opened here; the edit is added on its own, and an "autofit" change is fired last.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.ColumnAutofitter;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AutoFitRowAction extends CalcEditorAction {

	public AutoFitRowAction(TFActivity activity, int actionID) {
		// Registered under the row auto-fit id whatever actionID is passed; AlignAction's wrap
		// case calls performAction with this id.
		super(activity, R.id.calc_edit_auto_fit_row);
	}

	@Override
	protected final void doIt(ActionContext actionContext) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookview = activity.getEditorBookView();
		
		CalcDocument workbook = bookview.getDocument();
		CalcSheet sheet = bookview.getBook2();
		CellRange2 range = sheet.getSelection();

		// The row span comes from the active range only, e.g. an active range over rows 3 to 7
		// gives an edit over rows 3 to 7 even when the selection holds more ranges.
		RowHeightResizeEdit bu = new RowHeightResizeEdit(getEditorActivity(), sheet, sheet.getSelection(),
				range.getActiveRange().getFirstRow(), range.getActiveRange().getLastRow());
		bu.capturePreState();

        ColumnAutofitter autofitter = new ColumnAutofitter(workbook);
        CellRangeSet rows = new CellRangeSet();
        rows.sheetIndex = sheet.getIndex();
        rows.add(range.getActiveRange());
        autofitter.autofit(rows);
		
        bu.capturePostState();
		bookview.addEdit(bu);
		
		showEditDialog();
		
		firePropertyChange(sheet,"autofit", null, null);
	}

}
