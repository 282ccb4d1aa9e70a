package com.tf.thinkdroid.common.util;

import android.content.Context;

import java.io.File;

/**
 * Prepares what the font step needs on the ART runtime: the font folder exists before the fonts
 * are built into it.
 */
public final class ArtRuntimeInitializer {

	public static void ensureInit(Context context) {
		new File(StorageUtil.getFontStoragePath()).mkdirs();
	}
}
