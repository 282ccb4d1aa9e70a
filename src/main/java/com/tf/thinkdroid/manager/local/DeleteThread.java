/*
 * Runs LocalFileManager.deleteRecursively for one path on a background thread, using the manager's
 * activity for media updates and ignoring any failure.
 */
package com.tf.thinkdroid.manager.local;

import java.io.File;

final class DeleteThread extends Thread {

	final LocalFileManager manager;

	private String path;

	DeleteThread(LocalFileManager manager, String path) {
		this.manager = manager;
		this.path = path;
	}
	
	@Override
	public final void run() {
		try {
			LocalFileManager.deleteRecursively(new File(path), manager.activity);
		} catch (Exception e) {
		}
	}
}
