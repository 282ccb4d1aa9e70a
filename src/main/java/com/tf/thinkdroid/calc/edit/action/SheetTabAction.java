/*
 * Shows a single-choice dialog of the book's sheets that are not hidden, with the active one
 * checked, and makes the picked sheet active.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shown sheets of the book, the active one checked; picking one makes it the active
 * sheet, as a sheet tab does.
 */
public final class SheetTabAction extends CalcEditorAction {

	public SheetTabAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		final CalcDocument book = activity.getBook();
		if (book == null) {
			return;
		}
		// Maps each dialog row to its sheet index because hidden sheets are left out; sheets 0, 1
		// (hidden) and 2 give rows 0 and 1, mapped to 0 and 2.
		final List<Integer> indexes = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		// Stays -1 when the active sheet is hidden, so the dialog then checks no row.
		int checked = -1;
		for (int i = 0; i < book.getSheetCount(); i++) {
			if (!book.getSheet(i).isHidden()) {
				if (i == book.getActiveSheetIndex()) {
					checked = indexes.size();
				}
				indexes.add(i);
				names.add(book.getSheet(i).getName());
			}
		}
		new AlertDialog.Builder(activity).setSingleChoiceItems(names.toArray(new String[names.size()]), checked,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int index = indexes.get(which).intValue();
						// Picking the sheet that is already active only closes the dialog.
						if (index != book.getActiveSheetIndex()) {
							book.changeActiveSheet(book.getActiveSheet(), index);
						}
						dialog.dismiss();
					}
				}).show();
	}
}
