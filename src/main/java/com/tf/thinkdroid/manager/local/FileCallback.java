package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * a simple callback interface used just for notifying a file
 * 
 */
public interface FileCallback {
	
	/** invoked to notify the file */
	public void onFileChosen(ManagedFile file);
	
}
