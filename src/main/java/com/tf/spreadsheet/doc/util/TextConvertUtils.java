package com.tf.spreadsheet.doc.util;

/**
 * Converts the digits of a text between their default (ASCII) form and the alternate form of
 * right-to-left scripts (Arabic-Indic digits, U+0660..U+0669).
 */
public final class TextConvertUtils {

    private TextConvertUtils() {
    }

    /** Whether the text writes its digits in the alternate form (it holds an Arabic-Indic digit). */
    public static boolean useAlternateForm(char[] text) {
        for (char c : text) {
            if (c >= '\u0660' && c <= '\u0669') {
                return true;
            }
        }
        return false;
    }

    /** The text with its ASCII digits in the alternate form. */
    public static String toAlternateForm(char[] text) {
        return TextUtil.substituteDigits(text);
    }

    /** The text with its Arabic-Indic digits in the default (ASCII) form. */
    public static String toDefaultForm(char[] text) {
        char[] out = text.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] >= '\u0660' && out[i] <= '\u0669') {
                out[i] = (char) ('0' + (out[i] - '\u0660'));
            }
        }
        return new String(out);
    }
}
