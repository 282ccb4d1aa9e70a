/*
 * Toggles the active sheet's gridlines and records the toggle as an edit that can be undone; the
 * header refresh runs after the change and after each undo and redo.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides the gridlines of the active sheet.
 */
public final class GridModeAction extends CalcEditorAction {

	public GridModeAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.WORKSHEET) });
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return;
		}
		// The state before the change is captured once: undo restores it and redo sets its
		// opposite, so repeated undo and redo switch only between these two states.
		final boolean shown = sheet.isShowGridLines();
		sheet.setShowGridLines(!shown);
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Gridlines", new Runnable() {
			public void run() {
				sheet.setShowGridLines(shown);
				HeaderHiding.refresh(getEditorActivity(), sheet);
			}
		}, new Runnable() {
			public void run() {
				sheet.setShowGridLines(!shown);
				HeaderHiding.refresh(getEditorActivity(), sheet);
			}
		}));
		HeaderHiding.refresh(getEditorActivity(), sheet);
	}
}
