/*
 * Flips the active sheet's right-to-left flag and records an undo step whose closures set the old
 * or the new direction again. The header view is refreshed after the change and after each undo
 * and redo.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Switches the active sheet between left-to-right and right-to-left, as one undoable step.
 */
public final class SheetDirectionAction extends CalcEditorAction {

	public SheetDirectionAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		// rtl holds the new direction and is captured by both closures, so undo sets !rtl and redo
		// sets rtl again; a left-to-right sheet gives rtl true.
		final boolean rtl = !sheet.isRightToLeft();
		sheet.setRightToLeft(rtl);
		SheetEdits.addEdit(activity, SheetEdits.edit("Sheet Direction", new Runnable() {
			public void run() {
				sheet.setRightToLeft(!rtl);
				HeaderHiding.refresh(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				sheet.setRightToLeft(rtl);
				HeaderHiding.refresh(activity, sheet);
			}
		}));
		HeaderHiding.refresh(activity, sheet);
	}
}
