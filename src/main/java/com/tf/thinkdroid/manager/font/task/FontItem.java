package com.tf.thinkdroid.manager.font.task;

/**
 * A font of the font catalogue: its name, where to download it (a path on the font server), its
 * size, and whether it is installed.
 */
public class FontItem {
	public String name;
	public String downloadUrl;
	public String fileName;
	public long size;
	public boolean installed;

	public boolean isInstalled() {
		return installed;
	}

	@Override
	public String toString() {
		return name;
	}
}
