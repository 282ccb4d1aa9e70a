package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows the selected cells' numbers with one decimal place more: the active cell's number format code
 * with its decimals changed goes to the whole selection.
 */
public final class IncreaseDecimalAction extends FormatCodeAction {

	public IncreaseDecimalAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return changeActiveDecimals(1);
	}

	@Override
	protected void doIt(ActionContext context) {
		applyCode(getFormatCode());
	}
}
