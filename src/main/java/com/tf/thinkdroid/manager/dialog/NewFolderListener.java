/*
 * Called with a new folder's name once the dialog's checks accept it.
 */
package com.tf.thinkdroid.manager.dialog;

public interface NewFolderListener {

	void onNewFolderConfirmed(String folderName);
}
