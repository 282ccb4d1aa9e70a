package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The cell menu's commands on the comment of the active cell (the menu offers them when the cell
 * has one): Edit comment changes its text in a dialog, Delete comment takes it away; each an
 * undoable step.
 */
public final class CommentAction extends CalcEditorAction {

	private final boolean delete;

	public CommentAction(TFActivity activity, int actionID, boolean delete) {
		super(activity, actionID);
		this.delete = delete;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		final int row = sheet.getSelection().getActiveRow();
		final int col = sheet.getSelection().getActiveColumn();
		final String text = sheet.getComment(row, col);
		if (text == null) {
			return;
		}
		if (delete) {
			setComment(activity, sheet, row, col, text, null);
			return;
		}
		final EditText field = new EditText(activity);
		field.setText(text);
		new AlertDialog.Builder(activity).setTitle(R.string.calc_edit_edit_comment_label).setView(field)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setComment(activity, sheet, row, col, text, field.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Gives the cell the comment (none: null), undoably back to the one it had. */
	private static void setComment(final CalcEditorActivity activity, final CalcSheet sheet, final int row, final int col,
			final String from, final String to) {
		Runnable apply = new Runnable() {
			public void run() {
				sheet.setComment(row, col, to);
				SheetEdits.fireChanged(activity, sheet);
			}
		};
		apply.run();
		SheetEdits.addEdit(activity, SheetEdits.edit(to == null ? "Delete Comment" : "Edit Comment", new Runnable() {
			public void run() {
				sheet.setComment(row, col, from);
				SheetEdits.fireChanged(activity, sheet);
			}
		}, apply));
	}
}
