package com.tf.thinkdroid.common.activity;

import android.text.format.Formatter;

import java.io.File;

/**
 * Adds up the sizes of the files in a folder and its subfolders, then shows the total.
 */
final class FolderSizeThread extends Thread {

	private final FilePropertiesActivity activity;
	private final File folder;
	private final PropertyItem sizeItem;

	FolderSizeThread(FilePropertiesActivity activity, File folder, PropertyItem sizeItem) {
		super("folder size");
		this.activity = activity;
		this.folder = folder;
		this.sizeItem = sizeItem;
	}

	/** The size of the files under the folder; stops early when the thread is interrupted. */
	long sizeOf(File file) {
		if (isInterrupted()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += sizeOf(child);
			}
		}
		return total;
	}

	@Override
	public void run() {
		long size = sizeOf(folder);
		if (isInterrupted()) {
			return;
		}
		String text = Formatter.formatFileSize(activity, size);
		sizeItem.value = text;
		activity.values.put(2, text);
		activity.refreshPreferences();
	}
}
