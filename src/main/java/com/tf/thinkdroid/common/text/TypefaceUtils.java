package com.tf.thinkdroid.common.text;

import android.graphics.Typeface;

/**
 * Typefaces for the font names of documents.
 */
public final class TypefaceUtils {

	private TypefaceUtils() {
	}

	/** The device's typeface of the font family, in its normal style; the default one when there is no name. */
	public static Typeface getTypeface(String fontName) {
		if (fontName == null || fontName.length() == 0) {
			return Typeface.DEFAULT;
		}
		return Typeface.create(fontName, Typeface.NORMAL);
	}
}
