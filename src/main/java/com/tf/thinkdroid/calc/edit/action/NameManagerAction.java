/*
 * Lists the book's visible, non-built-in defined names in a dialog. Picking one asks for
 * confirmation, with the name as the message. Confirming removes the name from the name table and
 * registers an edit whose first runnable puts it back at its old index and whose second removes it
 * again. Each step marks the book's content changed and fires a sheet change, so formulas using
 * the name are computed again.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.NameTable;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the defined names of the book ("name = formula", hidden and built-in names left out);
 * picking one and confirming deletes it, as one undoable step. New names come from
 * DefineNameAction.
 */
public final class NameManagerAction extends CalcEditorAction {

	public NameManagerAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		final NameTable names = sheet.getBook().getNames();
		// shown holds the records in the same order as the item strings, so the dialog's position
		// index picks the matching record.
		final List<DefinedNameRecord> shown = new ArrayList<DefinedNameRecord>();
		List<String> items = new ArrayList<String>();
		for (DefinedNameRecord name : names) {
			if (!name.isHidden() && name.getBuiltInType() < 0) {
				shown.add(name);
				// A name without a formula is listed with nothing after the equals sign.
				items.add(name.name + " = " + (name.formula == null ? "" : name.formula));
			}
		}
		new AlertDialog.Builder(activity).setItems(items.toArray(new String[items.size()]),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmDelete(activity, names, shown.get(which));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void confirmDelete(final CalcEditorActivity activity, final NameTable names, final DefinedNameRecord name) {
		new AlertDialog.Builder(activity).setMessage(name.name)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delete(activity, names, name);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Takes the name out of the book; the formulas using it are computed again. */
	static void delete(final CalcEditorActivity activity, final NameTable names, final DefinedNameRecord name) {
		// The index is kept so that undo can reinsert the name where it was.
		final int index = names.indexOf(name);
		// A name no longer in the table changes nothing and adds no undo step.
		if (index < 0) {
			return;
		}
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		names.remove(index);
		sheet.getBook().contentChanged();
		SheetEdits.addEdit(activity, SheetEdits.edit("Delete Name", new Runnable() {
			public void run() {
				// The position is clamped to the table size in case entries were removed after
				// this deletion; for example, index 5 with only 3 names left inserts at 3.
				names.add(Math.min(index, names.size()), name);
				sheet.getBook().contentChanged();
				SheetEdits.fireChanged(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				// The name is removed by record, not by index, because its position may have
				// shifted since the undo.
				names.remove(name);
				sheet.getBook().contentChanged();
				SheetEdits.fireChanged(activity, sheet);
			}
		}));
		SheetEdits.fireChanged(activity, sheet);
	}
}
