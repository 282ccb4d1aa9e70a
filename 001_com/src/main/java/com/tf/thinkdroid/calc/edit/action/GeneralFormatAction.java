package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the General number format (numbers as they are).
 */
public final class GeneralFormatAction extends FormatCodeAction {

	public GeneralFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return "General";
	}
}
