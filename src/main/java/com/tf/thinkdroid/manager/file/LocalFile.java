/*
 * Adapts java.io.File to ManagedFile for files on the device.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;

/**
 * A file or folder on the device's own storage.
 */
public class LocalFile extends File implements ManagedFile {

	public LocalFile(String path) {
		super(path);
	}

	@Override
	public long getSize() {
		// Folders report -1 as their size, while getFileSize returns length() even for a folder.
		return isDirectory() ? -1L : length();
	}

	public long getFileSize() {
		return length();
	}

	@Override
	public long getLastModified() {
		return lastModified();
	}

	@Override
	public long getModifiedTime() {
		return lastModified();
	}

	@Override
	public ManagedFile getParentDirectory() {
		String parent = getParent();
		return parent == null ? null : new LocalFile(parent);
	}

	@Override
	public boolean isCompressible() {
		// Any readable file or folder counts as compressible.
		return canRead();
	}
}
