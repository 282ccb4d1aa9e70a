package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells a number format with thousands separators and two decimals.
 */
public final class DecimalFormatAction extends FormatCodeAction {

	/**
	 * The negative-number forms of a number format, without decimals (the format popup compares a
	 * cell's code with them): plain, red, with minus, red with minus.
	 */
	private static final String[] FORMATS = { "0", "0;[Red]0", "0;\\-0", "0;[Red]\\-0" };

	public DecimalFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	public String[] getFormats() {
		return FORMATS;
	}

	@Override
	protected String getFormatCode() {
		return "#,##0.00";
	}
}
