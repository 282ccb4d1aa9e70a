package com.tf.thinkdroid.common.receiver;

/**
 * Told when a storage is mounted or unmounted.
 */
public interface MediaMountListener {

	void onMediaChanged();

	void onStorageChanged();
}
