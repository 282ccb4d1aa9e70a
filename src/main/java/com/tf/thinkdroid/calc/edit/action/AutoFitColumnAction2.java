/*
 * Fits the widths of the selected columns to their content and records that as one undo edit. doIt
 * takes the document, sheet and selection from the editor book view and wraps
 * ColumnAutofitter.autoFitColumns in a ColWidthResizeEdit's before and after snapshots. It then
 * shows the edit dialog and fires an "autofit" change on the sheet.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.ColumnAutofitter;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AutoFitColumnAction2 extends CalcEditorAction {

	public AutoFitColumnAction2(TFActivity activity, int actionID) {
		// The actionID argument is not used; the action always registers under
		// R.id.calc_edit_auto_fit_column.
		super(activity, R.id.calc_edit_auto_fit_column);
	}

	@Override
	protected final void doIt(ActionContext actionContext) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookview = activity.getEditorBookView();
		
		CalcDocument workbook = bookview.getDocument();
		CalcSheet sheet = bookview.getBook2();
		CellRange2 range = sheet.getSelection();

		// Pre state is captured before autoFit and post state after; the edit is registered
		// directly, with no beginUndoGroup or commitUndoGroup here.
		ColWidthResizeEdit bu = new ColWidthResizeEdit(activity, sheet, range, range.getActiveRange().getFirstCol(), range.getActiveRange().getLastCol());
		bu.capturePreState();

        ColumnAutofitter autofitter = new ColumnAutofitter(workbook);
        // The autofitter reads the selection from the sheet again rather than using range.
        autofitter.autoFitColumns(sheet.getSelection());
		
		bu.capturePostState();
        bookview.addEdit(bu);
		
		showEditDialog();
		
		firePropertyChange(sheet,"autofit", null, null);
	}

}
