package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the program keeps its files, and file name helpers.
 */
public final class StorageUtil {

	/** The extension of the file's name, without the dot; "" when it has none. */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** The program's own folder on the external storage (".Hnc" for this package). */
	public static File getSystemFolder() {
		return new File(Environment.getExternalStorageDirectory(), System.getProperty("tfo.sysfolder", ".seltatec"));
	}

	public static String getFontStoragePath() {
		return new File(getSystemFolder(), "fonts").getAbsolutePath();
	}

	/**
	 * The working folder of a document session: one folder a document URI, under the external or
	 * the internal cache.
	 */
	public static String getSessionBaseDir(Context context, Uri uri, boolean external) {
		File cache = external ? context.getExternalCacheDir() : null;
		if (cache == null) {
			cache = context.getCacheDir();
		}
		String key = Integer.toHexString(String.valueOf(uri).hashCode());
		return new File(new File(cache, "session"), key).getAbsolutePath();
	}

	public static long getExternalAvailableSize(Context context) {
		File dir = context.getExternalFilesDir(null);
		return dir == null ? -1 : availableSize(dir);
	}

	public static long getInternalAvailableSize() {
		return availableSize(Environment.getDataDirectory());
	}

	private static long availableSize(File dir) {
		StatFs fs = new StatFs(dir.getPath());
		return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
	}

	/** The extension of a file name or path, without the dot; "" when it has none. */
	public static String getExtension(String name) {
		return getExtension(new File(name));
	}

	/** The folder the program copies imported and received documents to. */
	public static String getTempPath() {
		return new File(getSystemFolder(), "temp").getAbsolutePath();
	}

	/** Whether the external storage is mounted and writable. */
	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Whether the program's working files must go to the external storage: when the internal
	 * cache cannot take them.
	 */
	public static boolean needsStorage(Context context) {
		File cache = context.getCacheDir();
		return cache == null || !cache.canWrite();
	}
}
