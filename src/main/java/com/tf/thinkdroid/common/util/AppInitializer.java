package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * Sets up what the document code expects before the first screen: temporary files go to the
 * application's cache folder.
 */
public final class AppInitializer {

	public static void initialize(Context context) {
		System.setProperty("java.io.tmpdir", context.getCacheDir().getAbsolutePath());
	}
}
