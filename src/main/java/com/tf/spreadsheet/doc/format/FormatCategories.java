package com.tf.spreadsheet.doc.format;

/**
 * The categories of number formats, as {@link FormatTable#getCategory(String)} gives them (the
 * format types of {@link NumberFormatter}).
 */
public final class FormatCategories {

	private FormatCategories() {
	}

	/**
	 * Whether numbers of a category are kept as binary doubles; numbers shown with fixed decimals
	 * (number, currency, percent formats) are kept as decimal values.
	 */
	public static boolean useDoubleValue(int category) {
		return category != NumberFormatter.NUMBER && category != NumberFormatter.CURRENCY
				&& category != NumberFormatter.PERCENT;
	}
}
