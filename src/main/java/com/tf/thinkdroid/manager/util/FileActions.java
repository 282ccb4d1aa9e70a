package com.tf.thinkdroid.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The favourite files: kept as a set of paths, which follows the files when they are moved or
 * renamed and forgets them when they are deleted.
 */
public final class FileActions {

	private static final String PREFS = "TFManagerFavorites";
	private static final String KEY = "paths";

	private static Set<String> load(Context context) {
		return new HashSet<String>(prefs(context).getStringSet(KEY, new HashSet<String>()));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void save(Context context, Set<String> paths) {
		prefs(context).edit().putStringSet(KEY, paths).apply();
	}

	public static boolean isFavorite(Context context, ManagedFile file) {
		return file != null && load(context).contains(file.getPath());
	}

	public static void addFavorite(Activity activity, ManagedFile file) {
		Set<String> paths = load(activity);
		if (paths.add(file.getPath())) {
			save(activity, paths);
		}
	}

	/**
	 * Forgets the file; with withChildren, also the favourites inside it when it is a folder.
	 * withMissing also forgets the favourites whose files are gone.
	 */
	public static void removeFavorite(Activity activity, ManagedFile file, boolean withChildren, boolean withMissing) {
		Set<String> paths = load(activity);
		String path = file.getPath();
		boolean changed = paths.remove(path);
		for (String p : new ArrayList<String>(paths)) {
			if ((withChildren && p.startsWith(path + File.separator)) || (withMissing && !new File(p).exists())) {
				paths.remove(p);
				changed = true;
			}
		}
		if (changed) {
			save(activity, paths);
		}
	}

	/** The favourites that still exist, as list rows. */
	public static ArrayList loadFileList(Context context) {
		ArrayList<FileItem> items = new ArrayList<FileItem>();
		for (String path : load(context)) {
			LocalFile file = new LocalFile(path);
			if (!file.exists()) {
				continue;
			}
			FileItem item = new FileItem();
			item.file = file;
			item.title = file.getName();
			item.size = file.getSize();
			item.modifiedTime = file.lastModified();
			item.description = file.getParent();
			item.iconRes = file.isDirectory() ? FileTypeUtil.getFolderIconRes(false) : FileTypeUtil.getIconRes(file.getName());
			items.add(item);
		}
		java.util.Collections.sort(items, FileSorter.getComparator(0));
		return items;
	}

	/** A file or folder was deleted: it and what it held are no longer favourites. */
	public static void notifyDeleted(Activity activity, ManagedFile file, boolean withChildren, boolean withMissing) {
		removeFavorite(activity, file, withChildren, withMissing);
	}

	/** A file or folder was moved or renamed: its favourites follow it. */
	public static void notifyMoved(Activity activity, ManagedFile src, ManagedFile dst, boolean isDirectory) {
		Set<String> paths = load(activity);
		String from = src.getPath();
		String to = dst.getPath();
		boolean changed = false;
		for (String p : new ArrayList<String>(paths)) {
			if (p.equals(from)) {
				paths.remove(p);
				paths.add(to);
				changed = true;
			} else if (isDirectory && p.startsWith(from + File.separator)) {
				paths.remove(p);
				paths.add(to + p.substring(from.length()));
				changed = true;
			}
		}
		if (changed) {
			save(activity, paths);
		}
	}
}
