package com.tf.thinkdroid.common.text;

import android.graphics.Typeface;

/**
 * The fonts of the device: the families of its system typefaces (sans-serif, serif, monospace
 * and the names they stand for), by the names Typeface.create takes.
 */
public final class FontList {

	public static String[] getSystemFontNames() {
		return Typeface.getSystemFontMap().keySet().toArray(new String[0]);
	}
}
