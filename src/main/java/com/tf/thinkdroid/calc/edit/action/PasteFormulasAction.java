package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Pastes the formulas of the copied cells at the active cell, their relative references moved with
 * them; other cells give their values.
 */
public final class PasteFormulasAction extends PastePartAction {

	public PasteFormulasAction(TFActivity activity, int actionID) {
		super(activity, actionID, FORMULAS);
	}
}
