package com.tf.common.framework.documentloader;

import com.tf.common.api.ApiCallback;

/**
 * Told by the importer when a screen's document comes into being (before the loader reads the
 * file into it) and when it is discarded.
 */
public interface DocumentLifecycleListener {

	void onLoaded(ApiCallback document);

	void onUnloaded(ApiCallback document);
}
