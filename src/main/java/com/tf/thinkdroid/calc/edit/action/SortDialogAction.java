package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Asks whether to sort ascending or descending (a dialog titled titleId), then sorts the rows of
 * the selected range by the active cell's column, as one undoable step. A context whose selected
 * value is a Boolean sorts at once (true ascending).
 */
public final class SortDialogAction extends CalcEditorAction {

	private final int titleId;

	public SortDialogAction(TFActivity activity, int actionID, int titleId) {
		super(activity, actionID);
		this.titleId = titleId;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		Object selected = getExtraSelected(context);
		if (selected instanceof Boolean) {
			sort(activity, ((Boolean) selected).booleanValue(), true);
			return;
		}
		String[] items = { activity.getString(R.string.calc_ascending_order),
				activity.getString(R.string.calc_descending_order) };
		new AlertDialog.Builder(activity).setTitle(titleId).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sort(activity, which == 0, true);
			}
		}).show();
	}

	/**
	 * Sorts the rows of the selected range (cut to the used part of the sheet) by the active
	 * column, or (not byRows) its columns by the active row. Returns false when there is nothing
	 * to sort or merged cells cut the range.
	 */
	static boolean sort(final CalcEditorActivity activity, boolean ascending, final boolean byRows) {
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return false;
		}
		CellRange2 selection = sheet.getSelection();
		CellRange range = SheetEdits.clip(sheet, selection.getActiveRange());
		if ((byRows ? range.getRowCount() : range.getColCount()) < 2) {
			return false;
		}
		final CellRange sorted = range;
		final int key = byRows ? selection.getActiveColumn() : selection.getActiveRow();
		final boolean up = ascending;
		try {
			SheetEdits.editCells(activity, "Sort", sheet, new CellRange[] { range }, new Runnable() {
				public void run() {
					sheet.sort(sorted, key, up, byRows);
				}
			});
		} catch (RuntimeException e) {
			// merged cells cut the range: the sheet is left as it was
			activity.showToast(e.getMessage());
			return false;
		}
		return true;
	}
}
