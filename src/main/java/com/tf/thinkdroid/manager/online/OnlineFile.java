/*
 * Holds a path on the online storage plus the folder flag, size and time the listing gave, and
 * works out names, parents and child paths from the path text alone.
 */
package com.tf.thinkdroid.manager.online;

import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * A file or folder on the online storage, named by its path there ("/" is the root).
 */
public class OnlineFile implements ManagedFile {

	private final String path;
	private final boolean directory;
	private final long size;
	private final long modified;

	public OnlineFile(String path, boolean directory, long size, long modified) {
		this.path = path;
		this.directory = directory;
		this.size = size;
		this.modified = modified;
	}

	@Override
	public String getName() {
		// Takes the text after the last slash: "/a/b.txt" gives "b.txt", and "/" gives an empty
		// name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public boolean isDirectory() {
		return directory;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return true;
	}

	@Override
	public long getSize() {
		return directory ? -1L : size;
	}

	@Override
	public long getLastModified() {
		return modified;
	}

	@Override
	public long getModifiedTime() {
		return modified;
	}

	@Override
	public ManagedFile getParentDirectory() {
		if (path.equals("/")) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		// A slash at index 0 means the parent is the root: "/a" gives "/", and "/a/b" gives "/a".
		return new OnlineFile(slash == 0 ? "/" : path.substring(0, slash), true, -1L, 0L);
	}

	@Override
	public boolean isCompressible() {
		return false;
	}

	/** The path of a child of this folder. */
	String child(String name) {
		// The root already ends in a slash, so "/" with "x" gives "/x", while "/a" gives "/a/x".
		return path.endsWith("/") ? path + name : path + "/" + name;
	}
}
