package com.tf.thinkdroid.manager;

/**
 * Completion hook passed to operations such as renameFile.
 */
public interface Callback {
	/**
	 * Called when the operation is done.
	 */
	public void onDone();
}
