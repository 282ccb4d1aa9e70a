package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Pastes the values of the copied cells at the active cell (formulas give their results).
 */
public final class PasteValuesAction extends PastePartAction {

	public PasteValuesAction(TFActivity activity, int actionID) {
		super(activity, actionID, VALUES);
	}
}
