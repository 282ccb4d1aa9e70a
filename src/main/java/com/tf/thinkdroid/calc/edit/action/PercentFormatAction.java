package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the percent format with two decimals.
 */
public final class PercentFormatAction extends FormatCodeAction {

	public PercentFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return "0.00%";
	}
}
