package com.tf.thinkdroid.manager.online;

/**
 * Told by ServiceLoadTask when the service has been loaded again.
 */
public interface OnlineCallbacks {

	void onListRefreshed();
}
