package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.CurrentLocale;

/**
 * The decimal and grouping separators and the currency sign of the current locale.
 */
public class DecimalFormatSymbols {

	/** The currency sign of the locale this was made for. */
	public final String currencySymbol;

	public DecimalFormatSymbols() {
		String s;
		try {
			s = java.util.Currency.getInstance(CurrentLocale.getLocale()).getSymbol(CurrentLocale.getLocale());
		} catch (IllegalArgumentException e) {
			s = "$";
		}
		currencySymbol = s;
	}

	private static java.text.DecimalFormatSymbols current() {
		return java.text.DecimalFormatSymbols.getInstance(CurrentLocale.getLocale());
	}

	public static char getDecimalSeparator() {
		return current().getDecimalSeparator();
	}

	public static char getGroupingSeparator() {
		return current().getGroupingSeparator();
	}
}
