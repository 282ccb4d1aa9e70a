/*
 * Runs a column width change on a background thread while a progress dialog is shown.
 * onPreExecute, on the UI thread, caches the sheet, opens an undo group and creates the
 * GeneralCEdit. runInBackground then, by the owner's mode, autofits columns (1), applies a width
 * taken from the action context (0), or autofits after possibly right-aligning (2), and commits
 * the group. onPostExecute closes the dialog and fires format and data changes. The fields are set
 * in onPreExecute and are read only after it.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.FormatApplier;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.DialogUtils;
import com.tf.thinkdroid.calc.view.ColumnAutofitter;

public final class ColumnWidthTask extends AsyncTask {
	
	/**
	 * The action whose mode picks the work and whose firePropertyChange and showEditDialog are
	 * used after the run.
	 */
	final ColumnWidthAction owner;
	
	private CalcEditorActivity activity;
	private EditorBookView bookview;
	private CalcSheet sheet;
	private FormatApplier sheetUtil;
	private GeneralCEdit edit;
	private ProgressDialog progressDialog;
	
	public ColumnWidthTask(ColumnWidthAction owner) {
		this.owner = owner;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return runInBackground((ActionContext[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		
		owner.firePropertyChange(sheet, "cellFormat", null, null);
		owner.firePropertyChange(sheet, "cellData", null, null);
		owner.showEditDialog();
	}
	
	@Override
	protected final void onPreExecute() {
		activity = owner.getEditorActivity();
		bookview = activity.getEditorBookView();
		sheet = bookview.getBook2();
		sheetUtil = new FormatApplier(sheet);

		// The group opened here is committed in runInBackground.
		bookview.beginUndoGroup();
		edit = new GeneralCEdit(activity, "Column Width", sheet, sheet.getSelection()
				.copy());

		if (progressDialog == null) {
			progressDialog = DialogUtils.createProgressDialog(activity, progressDialog);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	private Boolean runInBackground(ActionContext... params) {
		switch (owner.mode) {
		case 1: {
			edit.capturePreState();
			edit.end();
			new ColumnAutofitter(sheet.getDocument()).autoFitColumns(sheet.getSelection());
			edit.capturePostState();
			bookview.addEdit(edit);
			bookview.commitUndoGroup();
			break;
		}

		case 0: {
			// The selected value must be a String holding the width, e.g. "12" gives width 12;
			// text that is not a number or lies outside the byte range, such as "300", leaves
			// width 0.
			Object extra = ActionEventUtils.getExtraSelected(params[0]);
			
			if (extra != null && extra instanceof String) {
				byte width = 0;
				try{
					width = Byte.parseByte((String)extra);
				} catch (Exception ignore) {
					
				}
				edit.capturePreState();
				edit.end();
				sheetUtil.setAttributes(false, 0, true, width, false,
						0, false, false, false, false, false,
						false, false, (short)0);
				sheetUtil.apply();
				edit.capturePostState();
				bookview.addEdit(edit);
				bookview.commitUndoGroup();
			} else {
				bookview.commitUndoGroup();
			}
			break;
		}

		case 2: {
			edit.capturePreState();
			edit.end();
			// Only while shapes are selectable is the active cell checked; when its format's
			// horizontal alignment is not 3, the selection gets byte 3, the value AlignAction uses
			// for right alignment.
			if (sheet.isShapeSelectable()) {
    			CellRange2 selectedCR = sheet.getSelection();
    			short xfIndex = sheet.getCellFormatIndex(selectedCR.getActiveRow(), selectedCR.getActiveColumn());
        		if (sheet.getBook().getCellFormat(xfIndex).getHorizontalAlignment() != 3) {
        			SheetEdits.setHorizontalAlignment(sheet, (byte) 3);
        		}
			}
			
			new ColumnAutofitter(sheet.getDocument()).autoFitColumns(sheet.getSelection());
			sheetUtil.apply();
			edit.capturePostState();
			bookview.addEdit(edit);
			bookview.commitUndoGroup();
			break;
		}
		}
		
		// The result is always null; onPostExecute does not read it.
		return null;
	}
}
