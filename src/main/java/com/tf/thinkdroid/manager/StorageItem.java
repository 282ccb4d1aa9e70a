package com.tf.thinkdroid.manager;

/**
 * Pairs a secondary storage root with the app's own folder on it, the place it may write to.
 */
public final class StorageItem {

	public final String primaryPath;
	public final String secondaryRoot;

	public StorageItem(String primaryPath, String secondaryRoot) {
		this.primaryPath = primaryPath;
		this.secondaryRoot = secondaryRoot;
	}
}
