package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.format.FormatConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The choices of the accounting format in the format popup: the currency symbols (index 0 is none)
 * and the decimal places (0 to 10), and reading the decimal places of a format code.
 */
public final class FormatHelper {

    private static final String[] ACCOUNTING_SYMBOLS = {"", "$", "\u20ac", "\u00a3", "\u00a5", "\u20a9", "\u20b9", "\u20bd",
            "CHF", "kr", "z\u0142", "R$"};

    private static final int MAX_DECIMAL_PLACES = 10;

    private FormatHelper() {
    }

    /** The currency symbols the accounting format offers; the first (no symbol) is empty. */
    public static List<String> getAccountingSymbols() {
        return new ArrayList<String>(Arrays.asList(ACCOUNTING_SYMBOLS));
    }

    /** "0" to "10", the decimal places the popup offers. */
    public static String[] getDecimalPlaceNames() {
        String[] names = new String[MAX_DECIMAL_PLACES + 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    /** The number of zeros after the first "0." of the format code (0 when there is none). */
    public static int getDecimalPlaces(String format) {
        int start = format == null ? -1 : format.indexOf("0.");
        if (start < 0) {
            return 0;
        }
        int count = 0;
        for (int i = start + 2; i < format.length() && format.charAt(i) == '0'; i++) {
            count++;
        }
        return count;
    }

    /** "0" followed by a point and the given number of zeros ("0" for none). */
    public static String getDecimalPattern(int decimals) {
        if (decimals <= 0) {
            return "0";
        }
        StringBuilder pattern = new StringBuilder("0.");
        for (int i = 0; i < decimals; i++) {
            pattern.append('0');
        }
        return pattern.toString();
    }
    /** The symbols' tables are the model's constants: nothing to read from the screen. */
    public static void prepare(CalcEditorActivity activity) {
    }

    /**
     * Whether a symbol (an index of FormatConstants.currencySymbols) or a code (124 and on) is
     * written after the number with a space before it: "kr" and "z\u0142".
     */
    public static boolean hasLeadingSpace(int index) {
        return index < FormatConstants.currencySymbols.length
                && ("kr".equals(FormatConstants.currencySymbols[index])
                        || "z\u0142".equals(FormatConstants.currencySymbols[index]));
    }

    /** Whether a symbol or code is written before the number with a space after it: the codes, "CHF", "R$". */
    public static boolean hasTrailingSpace(int index) {
        return index >= 124 || index < FormatConstants.currencySymbols.length
                && ("CHF".equals(FormatConstants.currencySymbols[index])
                        || "R$".equals(FormatConstants.currencySymbols[index]));
    }

    /** A currency code as a format code names it ("[$USD]"). */
    public static String toCurrencyText(String code) {
        return "[$" + code + "]";
    }

    /** Whether the locale writes negative amounts in parentheses (the English-speaking ones). */
    public static boolean usesParentheses(Locale locale) {
        return "en".equals(locale.getLanguage());
    }

    /** Whether the currency (a symbol's index, or symbols' count plus a code's) is the dollar. */
    public static boolean isParenthesesCurrency(int currency) {
        return currency == 1 || currency == FormatConstants.currencySymbols.length;
    }
}
