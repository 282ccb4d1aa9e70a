package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.format.FormatConstants;

/**
 * How the accounting format of the editor writes a currency symbol (FormatConstants.currencySymbols)
 * and decimal places into a format code.
 */
public final class CalcEditorUtil {

	private CalcEditorUtil() {
	}

	/**
	 * The splice rule of a symbol: 4, the "_(" rule of the build's accounting templates, for every
	 * symbol.
	 */
	public static int getSymbolCategory(int symbolIndex) {
		return 4;
	}

	/** "0." and the given number of zeros. */
	public static String getDecimalPattern(int decimals) {
		return FormatHelper.getDecimalPattern(decimals);
	}

	/** The "?" placeholders that line the dash of a zero up with the decimals. */
	public static String getDecimalPadding(int decimals) {
		StringBuilder padding = new StringBuilder();
		for (int i = 0; i < decimals; i++) {
			padding.append('?');
		}
		return padding.toString();
	}

	/** The symbol as a format code writes it: quoted. */
	public static String getSymbolText(int symbolIndex, boolean withSpace) {
		String symbol = "\"" + FormatConstants.currencySymbols[symbolIndex] + "\"";
		return withSpace ? symbol + "\\ " : symbol;
	}

	/** Whether the symbol stands before the number (all but the Nordic and Polish ones, which follow it). */
	public static boolean isSymbolLeading(int symbolIndex) {
		return !FormatHelper.hasLeadingSpace(symbolIndex);
	}
}
