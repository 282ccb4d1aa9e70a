/*
 * Redoes through the editor's Swing UndoManager, then refreshes header hiding for the active sheet
 * and fires shapeSelectionUpdate. isEnabled and doIt use the same test: a manager must exist and
 * canRedo must be true.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import javax.swing.undo.UndoManager;

/**
 * Redoes the last undone edit of the editor.
 */
public final class RedoAction extends CalcEditorAction {

	public RedoAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.SHEETS_LOADED) });
	}

	@Override
	public boolean isEnabled() {
		UndoManager manager = getEditorActivity().getUndoManager();
		return manager != null && manager.canRedo();
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		UndoManager manager = activity.getUndoManager();
		// Checked again here because doIt can run without isEnabled being consulted; Swing's redo
		// throws CannotRedoException when nothing can be redone.
		if (manager == null || !manager.canRedo()) {
			return;
		}
		manager.redo();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet != null) {
			// Header hiding is refreshed after a redo, and only when a sheet is active.
			HeaderHiding.refresh(activity, sheet);
		}
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}
}
