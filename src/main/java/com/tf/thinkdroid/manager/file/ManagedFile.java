package com.tf.thinkdroid.manager.file;

/**
 * A file or folder shown by the manager, whatever storage holds it.
 */
public interface ManagedFile {

	String getName();

	String getPath();

	boolean isDirectory();

	boolean exists();

	boolean canWrite();

	/** Size in bytes, -1 when unknown. */
	long getSize();

	long getLastModified();

	long getModifiedTime();

	/** The folder holding this file, null at a root. */
	ManagedFile getParentDirectory();

	/** Whether the file may be put in a zip archive. */
	boolean isCompressible();
}
