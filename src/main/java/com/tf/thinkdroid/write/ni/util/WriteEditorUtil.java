package com.tf.thinkdroid.write.ni.util;

import com.tf.common.font.FontManager;

/**
 * Helpers of the word processor's editor: the font names it offers, read once and kept until a
 * new editor starts (fonts may have been installed in between).
 */
public final class WriteEditorUtil {

	private static String[] sFontList;

	private WriteEditorUtil() {
	}

	/** The font names, sorted, read from the font manager on first use. */
	public static synchronized String[] getFontList() {
		if (sFontList == null) {
			sFontList = FontManager.getSortedAvailableUserFontFamilyNames();
		}
		return sFontList;
	}

	/** Forgets the font names, so the next use reads them again. */
	public static synchronized void resetFontList() {
		sFontList = null;
	}
}
