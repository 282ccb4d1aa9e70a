/*
 * Lets the install host react to the user confirming or cancelling.
 */
package com.tf.thinkdroid.manager.shared;

public interface SharedInstallCallback {

	void onConfirm();
	void onCancel();
}
