package com.tf.thinkdroid.common.util;

import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;

/**
 * Text shown in a symbol font (Symbol, Wingdings...): such fonts keep their glyphs in the private
 * use area, from U+F020 to U+F0FF, where the document's characters 0x20 to 0xFF are shown.
 */
public final class FontTextUtils {

	private FontTextUtils() {
	}

	/** Whether text in the family is shown converted: the family is a symbol font. */
	public static boolean needsTextConversion(String familyName) {
		return familyName != null && FontInfoUtils.isSymbol(FontManager.getFontInfo(familyName));
	}

	/** The text with its characters 0x20 to 0xFF moved to the symbol fonts' U+F020 to U+F0FF. */
	public static String convertText(CharSequence text) {
		StringBuilder converted = new StringBuilder(text);
		for (int i = 0; i < converted.length(); i++) {
			char c = converted.charAt(i);
			if (c >= 0x20 && c <= 0xFF) {
				converted.setCharAt(i, (char) (0xF000 + c));
			}
		}
		return converted.toString();
	}
}
