package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Gives the selected cells the accounting number format: the currency symbol at the cell's left
 * edge, two decimals, negative amounts in parentheses and zero as a dash.
 */
public final class AccountingFormatAction extends FormatCodeAction {

	public AccountingFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		String s = "\"" + CurrencyFormatAction.symbol() + "\"";
		return "_(" + s + "* #,##0.00_);_(" + s + "* \\(#,##0.00\\);_(" + s + "* \"-\"??_);_(@_)";
	}
}
