package com.tf.thinkdroid.manager.dialog;

/**
 * Given what the user typed in a dialog, or null when it was cancelled.
 */
public interface DialogCallback {

	void onResult(String keyword);
}
