package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Turns one option of the active sheet's protection on or off: what users may still do on the
 * protected sheet (an option bit of SheetProtection, e.g. 16384 select unlocked cells).
 */
public final class ProtectionOptionAction extends CalcEditorAction {

	/**
	 * The option bit this instance toggles; it is fixed at construction and passed to isAllowed
	 * and setAllowed.
	 */
	private final int option;

	public ProtectionOptionAction(TFActivity activity, int actionID, int option, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.WORKSHEET) });
		this.option = option;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		// Toggles one protection option bit on the active sheet. It then records an undo edit
		// through SheetEdits: undoing restores the previous value and redoing reapplies the new
		// one. Finally it asks the activity to refresh its action states.
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		final SheetProtection protection = sheet.getProtection();
		// The new state is the inverse of the current one. It is captured as a final so both
		// runnables replay exactly this toggle. For example, if the option was allowed, allow is
		// false, undo sets it back to true and redo sets false again.
		final boolean allow = !protection.isAllowed(option);
		protection.setAllowed(option, allow);
		// The change is applied before the edit is recorded, so the edit only replays it later.
		SheetEdits.addEdit(activity, SheetEdits.edit("Protection Option", new Runnable() {
			public void run() {
				protection.setAllowed(option, !allow);
			}
		}, new Runnable() {
			public void run() {
				protection.setAllowed(option, allow);
			}
		}));
		activity.refreshActionStatesOnUi();
	}
}
