package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the General number format (numbers as they are).
 */
public final class GeneralFormatAction extends FormatCodeAction {

	public GeneralFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	/** The popup's item hands its label as the picked value: the command's own code is applied. */
	@Override
	protected void doIt(ActionContext context) {
		applyCode(getFormatCode());
	}

	@Override
	protected String getFormatCode() {
		return "General";
	}
}
