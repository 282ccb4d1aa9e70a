package com.tf.spreadsheet.doc.format;

/**
 * The number formats offered by category, in the order of the format screens: 0 general, 1 number,
 * 2 currency, 3 accounting, 4 date, 5 time, 6 percentage, 7 fraction, 8 scientific, 9 text,
 * 10 special, 11 custom; and the currency symbols and codes they offer.
 */
public final class FormatConstants {

	/** The format codes of each category (see above). */
	public static final String[][] builtInFormats = {
		{"General"},
		{"0", "0.00", "#,##0", "#,##0.00", "#,##0_);(#,##0)", "#,##0_);[Red](#,##0)", "#,##0.00_);(#,##0.00)",
				"#,##0.00_);[Red](#,##0.00)"},
		{"\"$\"#,##0_);(\"$\"#,##0)", "\"$\"#,##0_);[Red](\"$\"#,##0)", "\"$\"#,##0.00_);(\"$\"#,##0.00)",
				"\"$\"#,##0.00_);[Red](\"$\"#,##0.00)"},
		{"_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)", "_(\"$\"* #,##0_);_(\"$\"* (#,##0);_(\"$\"* \"-\"_);_(@_)",
				"_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)",
				"_(\"$\"* #,##0.00_);_(\"$\"* (#,##0.00);_(\"$\"* \"-\"??_);_(@_)"},
		{"m/d/yyyy", "d-mmm-yy", "d-mmm", "mmm-yy", "m/d/yyyy h:mm", "yyyy-mm-dd", "mmmm d, yyyy", "dddd, mmmm d, yyyy"},
		{"h:mm", "h:mm:ss", "h:mm AM/PM", "h:mm:ss AM/PM", "mm:ss", "[h]:mm:ss", "mm:ss.0"},
		{"0%", "0.00%"},
		{"# ?/?", "# ??/??", "# ???/???", "# ?/2", "# ?/4", "# ?/8", "# ??/16", "# ?/10", "# ??/100"},
		{"0.00E+00", "##0.0E+0"},
		{"@"},
		{"00000", "00000-0000", "[<=9999999]###-####;(###) ###-####", "000-00-0000"},
		{},
	};

	/** The currency symbols the currency and accounting formats take; 0 is none. */
	public static final String[] currencySymbols = {"", "$", "\u20ac", "\u00a3", "\u00a5", "\u20a9", "\u20b9",
			"\u20bd", "CHF", "kr", "z\u0142", "R$"};

	/** The currency codes format codes may name (as "[$USD]"), for the currency screens to find. */
	public static final String[] currencyCodes = {"USD", "EUR", "GBP", "JPY", "KRW", "INR", "RUB", "CHF", "SEK", "PLN",
			"BRL", "CNY"};

	private FormatConstants() {
	}
}
