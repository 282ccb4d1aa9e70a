package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.io.File;

/**
 * One storage root (phone storage, SD card) in the root listing.
 */
public class LocalRoot extends VirtualLocalRootFile {

	public LocalRoot(String path, String title) {
		super(path, title);
	}

	/** A secondary root, titled by its folder name. */
	public LocalRoot(String path) {
		super(path, new File(path).getName());
	}
}
