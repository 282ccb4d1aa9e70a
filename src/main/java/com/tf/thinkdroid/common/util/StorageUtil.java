package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

	/** The extension of the file, lower case, without the dot. */
	public static String getFileExtension(File file) {
		return getExtension(file).toLowerCase(java.util.Locale.US);
	}

	/** The last part of a path. */
	public static String getFileName(String path) {
		if (path == null) return null;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFileName(File file) {
		return file.getName();
	}

	/** The file name a download URL ends with, without its query. */
	public static String getFileNameFromUrl(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) name = name.substring(0, query);
		return getFileName(name);
	}

	/** The root of the external storage. */
	public static String getSdcardRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The folder the file manager opens first. */
	public static String getDefaultPath() {
		return getSdcardRoot();
	}

	/** Where downloaded files go unless the user chose another folder. */
	public static String getDefaultDownloadDir() {
		return new File(Environment.getExternalStorageDirectory(), "Download").getPath();
	}

	/** Where new documents are written. */
	public static String getStorageDir() {
		return new File(Environment.getExternalStorageDirectory(), "Documents").getPath();
	}

	/** The folder of the templates, one subfolder a module (write, calc, show). */
	public static String getTemplateRootDir() {
		return new File(getSystemFolder(), "templates").getPath();
	}

	/** The folder where the thumbnail of a document URI is kept (as thumbnail.png). */
	public static String getThumbnailDir(ContentResolver resolver, Uri uri) {
		String key = Integer.toHexString(String.valueOf(uri).hashCode());
		return new File(new File(getSystemFolder(), "thumbnails"), key).getPath();
	}

	/** Where the converted cache of a document URI is kept. */
	public static String getCachePath(ContentResolver resolver, Uri uri) {
		String key = Integer.toHexString(String.valueOf(uri).hashCode());
		return new File(new File(getSystemFolder(), "cache"), key).getPath();
	}

	/**
	 * The folder where files made from a document (e.g. a slide's picture) are saved, ending with
	 * '/': the document's own folder when it is a local file there and the folder is writable,
	 * else the folder of new documents.
	 */
	public static String getSaveDirectory(ContentResolver resolver, Uri uri) {
		if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
			File dir = new File(uri.getPath()).getParentFile();
			if (dir != null && dir.canWrite()) {
				return dir.getPath() + File.separator;
			}
		}
		return getStorageDir() + File.separator;
	}

	/** Makes the folder and its parents; true when it exists afterwards. */
	public static boolean ensureDirectory(String path) {
		if (path == null) return false;
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Whether the file or one of its parent folders is hidden (its name starts with a dot). */
	public static boolean isHiddenFile(File file) {
		for (File f = file; f != null; f = f.getParentFile()) {
			if (f.getName().startsWith(".")) return true;
		}
		return false;
	}

	/** The name with the characters a file name may not hold replaced by '_'. */
	public static String toValidFileName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** The name made fit for a file name, as {@link #toValidFileName}, trimmed. */
	public static String sanitizeName(String name) {
		return toValidFileName(name).trim();
	}

	/** A file named name in dir, or "name (2).ext", "name (3).ext"... when that one exists. */
	public static File getUniqueFile(File dir, String name) {
		File f = new File(dir, name);
		if (!f.exists()) return f;
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 2; ; i++) {
			f = new File(dir, base + " (" + i + ")" + ext);
			if (!f.exists()) return f;
		}
	}

	/** The path itself, or one with a number added when it exists. */
	public static String getUniquePath(String path) {
		File f = new File(path);
		return getUniqueFile(f.getParentFile(), f.getName()).getPath();
	}

	/** The extension of a file name or path, without the dot; "" when it has none. */
	public static String getExtension(String name) {
		return getExtension(new File(name));
	}

	/** The folder the program copies imported and received documents to. */
	public static String getTempPath() {
		return new File(getSystemFolder(), "temp").getAbsolutePath();
	}

	/** The program's temp folder, made when missing. */
	public static File getTempDirectory() {
		File dir = new File(getTempPath());
		dir.mkdirs();
		return dir;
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

	/**
	 * The folder the word processor works in: the fonts its engine draws with (the font storage
	 * folder) and its temporary save copies.
	 */
	public static String getStoragePath() {
		return getFontStoragePath();
	}

	/** The folder exported pages and PDF files are written to, made when missing; ends with '/'. */
	public static String getExportDirectory() {
		File dir = new File(getStorageDir(), "Export");
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	/** The local path of a file URI; the URI's path for any other. */
	public static String getPath(Uri uri) {
		if (uri == null) return null;
		return uri.getPath();
	}

	/**
	 * The file beside it with the extension replaced ("Report.xlsx" with "bak.xlsx" gives
	 * "Report.bak.xlsx"); a name without extension gets the new one added.
	 */
	public static File changeExtension(File file, String extension) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		return new File(file.getParentFile(), base + "." + extension);
	}

	/** Moves the file to dest, replacing it: renamed when on the same volume, else copied and deleted. */
	public static void moveFile(File source, File dest) throws IOException {
		if (dest.exists() && !dest.delete()) {
			throw new IOException("cannot replace " + dest);
		}
		if (source.renameTo(dest)) {
			return;
		}
		copyFile(source, dest);
		if (!source.delete()) {
			throw new IOException("cannot remove " + source);
		}
	}

	/** Copies the file's bytes to dest, replacing it. */
	public static void copyFile(File source, File dest) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				IoUtils.copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * Keeps the bytes of the document at path (read before it is saved over) as its backup beside
	 * it: "/sdcard/Docs/Report.docx" gives "/sdcard/Docs/Backup of Report.wbk".
	 */
	public static void copyBinary(RoBinary binary, String path) throws IOException {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) name = name.substring(0, dot);
		File backup = new File(file.getParentFile(), "Backup of " + name + ".wbk");
		InputStream in = binary.openStream();
		try {
			OutputStream out = new FileOutputStream(backup);
			try {
				IoUtils.copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
}
