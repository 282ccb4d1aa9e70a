/*
 * A pseudo folder at the separator path whose listing is the given storage roots. It always
 * exists, is a folder, cannot be written or compressed, and has no parent.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;

/**
 * The listing of every storage root: its children are the roots themselves.
 */
public class LocalMultiRoot extends LocalFile {

	private final LocalFile[] roots;

	public LocalMultiRoot(LocalFile[] roots) {
		super(File.separator);
		this.roots = roots;
	}

	@Override
	public File[] listFiles() {
		// A copy of the array is returned, so callers cannot reorder the stored roots.
		return roots.clone();
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	@Override
	public ManagedFile getParentDirectory() {
		return null;
	}

	@Override
	public boolean isCompressible() {
		return false;
	}
}
