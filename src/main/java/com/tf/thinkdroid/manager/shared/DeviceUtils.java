package com.tf.thinkdroid.manager.shared;

import android.content.Context;
import android.util.DisplayMetrics;

import com.seltatec.io.IoUtils;

import java.io.File;

/**
 * The screen size and the folder work of the shared pack install.
 */
final class DeviceUtils {

	/** The oldest version of the shared pack this program can use. */
	static final int MIN_SHARED_VERSION = 1;

	/** The screen's diagonal in inches. */
	static double getScreenInches(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		double width = metrics.widthPixels / (double) metrics.xdpi;
		double height = metrics.heightPixels / (double) metrics.ydpi;
		return Math.sqrt(width * width + height * height);
	}

	/** Makes the folder and its parents; true when it exists afterwards. */
	static boolean ensureDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes the file, or the folder with all it holds. */
	static void deletePath(String path) {
		IoUtils.delete(new File(path));
	}

	/** Empties the folder, keeping the folder itself. */
	static void clearDirectory(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				IoUtils.delete(child);
			}
		}
	}

	/** Whether a shared pack of that version code fits this program. */
	static boolean isCompatibleVersion(int versionCode) {
		return versionCode >= MIN_SHARED_VERSION;
	}
}
