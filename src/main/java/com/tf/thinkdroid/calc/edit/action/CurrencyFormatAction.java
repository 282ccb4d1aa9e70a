package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Currency;
import java.util.Locale;

/**
 * Gives the selected cells a currency number format: the currency symbol of the device's
 * locale before the amount, two decimals, negative amounts with a minus sign.
 */
public final class CurrencyFormatAction extends FormatCodeAction {

	/**
	 * The negative-number forms of a currency format, without symbol and decimals (the format
	 * popup compares a cell's code with them): plain, red, with minus, red with minus.
	 */
	private static final String[] FORMATS = { "#,##0", "#,##0;[Red]#,##0", "#,##0;\\-#,##0", "#,##0;[Red]\\-#,##0" };

	public CurrencyFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	public String[] getFormats() {
		return FORMATS;
	}

	@Override
	protected String getFormatCode() {
		return "\"" + symbol() + "\"#,##0.00;\\-\"" + symbol() + "\"#,##0.00";
	}

	/** The currency symbol of the device's locale; "$" where the locale names no currency. */
	static String symbol() {
		try {
			return Currency.getInstance(Locale.getDefault()).getSymbol();
		} catch (IllegalArgumentException e) {
			return "$";
		}
	}
}
