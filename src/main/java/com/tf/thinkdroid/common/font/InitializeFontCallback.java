package com.tf.thinkdroid.common.font;

/**
 * Told how preparing the fonts ended.
 */
public interface InitializeFontCallback {
	void onInitSuccess();

	void onInitFailure();
}
