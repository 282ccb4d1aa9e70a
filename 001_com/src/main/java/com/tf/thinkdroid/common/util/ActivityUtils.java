package com.tf.thinkdroid.common.util;

import android.app.Activity;

import java.io.File;

/**
 * Work done once when the program's first screen starts.
 */
public final class ActivityUtils {

	/** Makes the folders the program writes to: its own folder and the templates'. */
	public static void initialize(Activity activity) {
		StorageUtil.ensureDirectory(StorageUtil.getSystemFolder().getPath());
		StorageUtil.ensureDirectory(StorageUtil.getTemplateRootDir());
		File cache = activity.getCacheDir();
		if (cache != null) {
			cache.mkdirs();
		}
	}
}
