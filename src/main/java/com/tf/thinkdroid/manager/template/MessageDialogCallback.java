package com.tf.thinkdroid.manager.template;

/**
 * Told when the user confirmed a message dialog.
 */
public interface MessageDialogCallback {

	void onClick();
}
