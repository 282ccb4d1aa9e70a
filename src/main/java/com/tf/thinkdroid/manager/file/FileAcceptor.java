package com.tf.thinkdroid.manager.file;

/**
 * Decides which files a listing shows.
 */
public interface FileAcceptor {

	boolean accept(ManagedFile file);
}
