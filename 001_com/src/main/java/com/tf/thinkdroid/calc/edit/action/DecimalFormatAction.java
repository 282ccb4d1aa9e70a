package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells a number format with thousands separators and two decimals.
 */
public final class DecimalFormatAction extends FormatCodeAction {

	public DecimalFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return "#,##0.00";
	}
}
