package com.tf.spreadsheet.doc.format;

/**
 * The built-in fraction format codes: up to one, two and three digits, halves, quarters, eighths,
 * sixteenths, tenths and hundredths.
 */
public class FractionNames {

	public final String[] names = {"# ?/?", "# ??/??", "# ???/???", "# ?/2", "# ?/4", "# ?/8", "# ??/16",
			"# ?/10", "# ??/100"};

	public FractionNames(FormatCodeConverter converter) {
	}
}
