package com.tf.thinkdroid.calc.util;

import java.text.NumberFormat;

/**
 * Numbers as the user's language writes them (a sheet's number in its default name...).
 */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/** The whole number in the digits of the default locale, without grouping. */
	public static String format(int number) {
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setGroupingUsed(false);
		return format.format(number);
	}
}
