package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the fraction format of one-digit denominators.
 */
public final class FractionFormatAction extends FormatCodeAction {

	public FractionFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return "# ?/?";
	}
}
