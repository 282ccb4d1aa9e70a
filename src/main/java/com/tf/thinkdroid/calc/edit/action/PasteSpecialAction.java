package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Asks which part of the copied cells to paste (formulas, formats or values, under the labels of
 * the format popup's buttons for them) and pastes it at the active cell.
 */
public final class PasteSpecialAction extends CalcEditorAction {

	private static final int[] PARTS = { PastePartAction.FORMULAS, PastePartAction.FORMATS, PastePartAction.VALUES };
	private static final int[] LABELS = { R.string.calc_edit_clear_all_label, R.string.calc_edit_clear_formats_label, R.string.calc_edit_clear_contents_button_label };

	public PasteSpecialAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		String[] items = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			items[i] = activity.getString(LABELS[i]);
		}
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PastePartAction.paste(activity, PARTS[which]);
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
