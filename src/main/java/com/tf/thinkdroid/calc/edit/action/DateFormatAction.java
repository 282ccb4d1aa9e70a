package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the short date format.
 */
public final class DateFormatAction extends FormatCodeAction {

	public DateFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return "m/d/yyyy";
	}
}
