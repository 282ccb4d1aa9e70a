package com.tf.common.font;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Knows the fonts the documents are drawn with, in the font storage folder.
 */
public class AndroidFontManager extends FontManager {
	private static String fontPath;

	/** Fills the font folder with the application's fonts. */
	public static synchronized void build(String path) {
		File dir = new File(path);
		dir.mkdirs();
		AndroidFontExtracter extracter = AndroidFontExtracter.getInstance();
		if (extracter == null) return;
		try {
			extracter.extract(dir);
		} catch (IOException e) {
			Log.w("AndroidFontManager", "could not extract the fonts into " + path, e);
		}
	}

	/**
	 * Takes the font folder; false when it holds no fonts yet, so that they are prepared first.
	 */
	public static synchronized boolean initialize(String path) {
		File[] fonts = new File(path).listFiles();
		if (fonts == null || fonts.length == 0) {
			return false;
		}
		fontPath = path;
		return true;
	}

	public static String getFontPath() {
		return fontPath;
	}

	/** Takes the font folder for the word processor; false when it holds no fonts yet. */
	public static synchronized boolean initializeForWrite(String storagePath) {
		return initialize(storagePath);
	}
}
