package com.tf.thinkdroid.manager.online;

import com.tf.thinkdroid.manager.file.ManagedFile;

import java.util.ArrayList;

/**
 * Registered with OnlineManager: told when files on the online storage have changed (uploaded,
 * deleted) and when the online state changes.
 */
public interface OnlineListener {

	void onFilesChanged(ArrayList<ManagedFile> affectedFiles);

	void onOnlineStateChanged(boolean online);
}
