package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.manager.DefaultFileEntry;
import com.tf.thinkdroid.manager.FileItem;

import java.text.Collator;
import java.util.Comparator;

/**
 * The orders of a file list: 0 by name, 1 newest first, 2 largest first, 3 by type (extension),
 * each by name among equals. Folders come before files, and the parent folder row first.
 */
public final class FileSorter {

	private static final Collator collator = Collator.getInstance();

	public static Comparator getComparator(final int mode) {
		return new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				FileItem a = (FileItem) o1;
				FileItem b = (FileItem) o2;
				if (a instanceof DefaultFileEntry != b instanceof DefaultFileEntry) {
					return a instanceof DefaultFileEntry ? -1 : 1;
				}
				boolean aDir = a.file != null && a.file.isDirectory();
				boolean bDir = b.file != null && b.file.isDirectory();
				if (aDir != bDir) {
					return aDir ? -1 : 1;
				}
				int result = 0;
				switch (mode) {
				case 1:
					result = Long.compare(b.modifiedTime, a.modifiedTime);
					break;
				case 2:
					result = Long.compare(b.size, a.size);
					break;
				case 3:
					result = collator.compare(extension(a.title), extension(b.title));
					break;
				default:
					break;
				}
				return result != 0 ? result : collator.compare(String.valueOf(a.title), String.valueOf(b.title));
			}
		};
	}

	private static String extension(String name) {
		if (name == null) return "";
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}
}
