package com.tf.thinkdroid.common.service;

/**
 * Told the result of the font preparation that a service waits for before it draws documents.
 */
public interface FontInitCallback {
	void onFontInitialized(boolean result);
}
