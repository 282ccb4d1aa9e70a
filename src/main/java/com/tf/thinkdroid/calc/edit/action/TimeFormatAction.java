package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the time format (hours, minutes and seconds, with AM/PM).
 */
public final class TimeFormatAction extends FormatCodeAction {

	public TimeFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return "h:mm:ss AM/PM";
	}
}
