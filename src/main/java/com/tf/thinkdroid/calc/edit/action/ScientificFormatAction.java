package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the scientific format with two decimals.
 */
public final class ScientificFormatAction extends FormatCodeAction {

	public ScientificFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return "0.00E+00";
	}
}
